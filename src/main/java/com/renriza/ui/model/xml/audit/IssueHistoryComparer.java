package com.renriza.ui.model.xml.audit;

/**
 * Interface stub for classes that implement a Strategy Design Pattern for deciding how to compare 2 Issue Histories
 */
public interface IssueHistoryComparer
{
}
