/*
 * A cited reference with source, author, book, pages, date and publisher, all as strings.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.index.HasSize;

public interface IssueReference extends HasSize {
	String getSource();

	String getAuthor();

	String getBookTitle();

	String getPages();

	String getPublishDate();

	String getPublisher();

}
