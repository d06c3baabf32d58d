package com.renriza.DTO;

/**
 * The result of a paged issue list query (IssueIndex.getModelIssues). The local index answers
 * no such query and returns null; this type carries no data of its own.
 */
public class ListResult {
}
