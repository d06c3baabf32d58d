/*
 * Lists the sort modes offered for issue lists; each mode pairs a label, an image file name and
 * one IssueSortComparator built when the constant is initialised. getComparator returns that same
 * instance every time, so state set on it, such as usingShort, carries over to later sorts in that
 * mode. isAccending is the direction the user sees. ByName receives its negation as the descending
 * flag, while ByCount and ByModifiedDate receive it unchanged.
 */
package com.renriza.ui.model.index;

public enum IssueSortOrder {
		ALPHABETHICALLY_AZ {
			// ByName takes a descending flag, so isAccending true becomes descending false, and
			// names sort from A to Z.
			private IssueSortComparator.ByName comparator = new IssueSortComparator.ByName(!isAccending());

			@Override
			public IssueSortComparator getComparator() {
				return comparator;
			}

			@Override
			public boolean isAccending() {
				return true;
			}

			@Override
			public String getText() {
				return "A - Z";
			}

			@Override
			public String getImageName() {
				return "A - Z.png";
			}
		},
		ALPHABETHICALLY_ZA {
			private IssueSortComparator.ByName comparator = new IssueSortComparator.ByName(!isAccending());

			@Override
			public IssueSortComparator getComparator() {
				return comparator;
			}

			@Override
			public boolean isAccending() {
				return false;
			}

			@Override
			public String getText() {
				return "Z - A";
			}

			@Override
			public String getImageName() {
				return "Z - A.png";
			}
		},
		COUNT_90 {
			// Passed unchanged: isAccending false gives the comparator ascending true, which ranks
			// larger counts first and matches the 99-to-1 label.
			private IssueSortComparator.ByCount comparator = new IssueSortComparator.ByCount(isAccending());

			@Override
			public IssueSortComparator getComparator() {
				return comparator;
			}

			@Override
			public boolean isAccending() {
				return false;
			}

			@Override
			public String getText() {
				return "[99] - [1]";
			}

			@Override
			public String getImageName() {
				return "[987] - [1].png";
			}
		},
		COUNT_09 {
			private IssueSortComparator.ByCount comparator = new IssueSortComparator.ByCount(isAccending());

			@Override
			public IssueSortComparator getComparator() {
				return comparator;
			}

			@Override
			public boolean isAccending() {
				return true;
			}

			@Override
			public String getText() {
				return "[1] - [99]";
			}

			@Override
			public String getImageName() {
				return "[1] - [789].png";
			}
		},
		MODIFICATION_TIME_CURR {
			// isAccending false gives the comparator ascending true, which puts the newest
			// modification dates first.
			private IssueSortComparator.ByModifiedDate comparator = new IssueSortComparator.ByModifiedDate(isAccending());

			@Override
			public IssueSortComparator getComparator() {
				return comparator;
			}

			@Override
			public boolean isAccending() {
				return false;
			}

			@Override
			public String getText() {
				return "{newest} - {oldest}";
			}

			@Override
			public String getImageName() {
				return "{now} - {then}.png";
			}
		},
		MODIFICATION_TIME_PST {
			private IssueSortComparator.ByModifiedDate comparator = new IssueSortComparator.ByModifiedDate(isAccending());

			@Override
			public IssueSortComparator getComparator() {
				return comparator;
			}

			@Override
			public boolean isAccending() {
				return true;
			}

			@Override
			public String getText() {
				return "{oldest} - {newest}";
			}

			@Override
			public String getImageName() {
				return "{then} - {now}.png";
			}
		};

	public abstract IssueSortComparator getComparator();

	public abstract boolean isAccending();

	public abstract String getText();

	public abstract String getImageName();
}
