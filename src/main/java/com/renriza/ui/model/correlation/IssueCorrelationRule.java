/*
 * Empty interface extending IssueCorrelativus; it declares no members of its own.
 */
package com.renriza.ui.model.correlation;

public interface IssueCorrelationRule extends IssueCorrelativus {
}
