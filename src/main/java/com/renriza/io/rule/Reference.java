/*
 * A bibliographic entry whose fields are all set once at construction and never checked. The
 * nested date keeps year, month and day as plain numbers and turns them into a Date only when
 * asked.
 */
package com.renriza.io.rule;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A published work that a rule description refers to.
 */
public class Reference implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String title;
    private final String author;
    private final String publisher;
    private final String pages;
    private final String source;
    private final PublishedDate publishedDate;

    public Reference(String title, String author, String publisher, String pages, String source,
            PublishedDate publishedDate) {
        this.title = title;
        this.author = author;
        this.publisher = publisher;
        this.pages = pages;
        this.source = source;
        this.publishedDate = publishedDate;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPages() {
        return pages;
    }

    public String getSource() {
        return source;
    }

    /**
     * @return the publication date, or null when the reference gives none
     */
    public PublishedDate getPublishedDate() {
        return publishedDate;
    }

    /**
     * A calendar date without a time of day.
     */
    public static class PublishedDate implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Month counts from 1 here, unlike in Calendar.
         */
        private final int year;
        private final int month;
        private final int day;

        /**
         * @param month the month, 1 to 12
         * @param day the day of the month, 1 to 31
         */
        public PublishedDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * @return midnight of this date in the default time zone
         */
        public Date toDate() {
            // GregorianCalendar counts months from 0, hence month - 1: month 3, day 15 becomes
            // calendar month 2, which is March 15. The calendar is lenient by default, so
            // out-of-range values roll over rather than fail; for example, month 4, day 31 gives
            // May 1. Each call returns a new Date.
            return new GregorianCalendar(year, month - 1, day).getTime();
        }
    }
}
