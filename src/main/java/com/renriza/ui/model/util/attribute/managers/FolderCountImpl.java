package com.renriza.ui.model.util.attribute.managers;

import com.renriza.ui.model.contentProvider.UserInfoProvider;

import java.util.BitSet;

public class FolderCountImpl implements FolderCount {
	/**
	 * Parallel bitsets: bit i in each refers to the same issue, and each update appends a segment
	 * at the same offset.
	 */
	private BitSet total, removed, suppressed;
	private BitSet hidden;
	private String folderGuid;

	public FolderCountImpl() {
		total = new BitSet();
		removed = new BitSet();
		suppressed = new BitSet();
		hidden = new BitSet();
	}

	@Override
	public int getHidden(UserInfoProvider userInfoProvider) {
		
		if (!userInfoProvider.includeHidden())
			// Hidden is not enabled, so we don't have any hidden issues to
			// worry about
			return 0;
		else {
			// Works on a clone so the stored bits are not changed. An issue that is also
			// suppressed or removed counts only when those kinds are included too.
			BitSet hidden = (BitSet) this.hidden.clone();

			if (!userInfoProvider.includeSuppressed())
				hidden.andNot(suppressed);
			if (!userInfoProvider.includeRemoved())
				hidden.andNot(removed);

			return hidden.cardinality();
		}
	}

	@Override
	public void setHidden(int hidden) {
		// Counts are built only through the BitSet overloads. This does nothing unless assertions
		// are enabled.
		assert (false);
	}

	public void setHidden(BitSet hidden) {
		appendIssues(this.hidden, hidden);
	}

	@Override
	public int getRemoved(UserInfoProvider userInfoProvider) {
		
		if (!userInfoProvider.includeRemoved())
			// Removed is not enabled, so we don't have any removed issues to
			// worry about
			return 0;
		else {
			BitSet removed = (BitSet) this.removed.clone();
			if (!userInfoProvider.includeSuppressed())
				removed.andNot(suppressed);
			if (!userInfoProvider.includeHidden())
				removed.andNot(hidden);
			return removed.cardinality();
		}
	}

	@Override
	public void setRemoved(int removed) {
		assert (false);
	}

	public void setRemoved(BitSet removed) {
		appendIssues(this.removed, removed);
	}

	@Override
	public int getSuppressed(UserInfoProvider userInfoProvider) {
		
		if (!userInfoProvider.includeSuppressed())
			// Suppressed is not enabled, so we don't have any suppressed
			// issues to worry about
			return 0;
		else {
			BitSet suppressed = (BitSet) this.suppressed.clone();

			if (!userInfoProvider.includeRemoved())
				suppressed.andNot(removed);
			if (!userInfoProvider.includeHidden())
				suppressed.andNot(hidden);

			return suppressed.cardinality();
			
		}
	}

	@Override
	public void setSuppressed(int suppressed) {
		assert (false);
	}

	public void setSuppressed(BitSet suppressed) {
		appendIssues(this.suppressed, suppressed);
	}

	@Override
	public int getVisibleCount(UserInfoProvider userInfoProvider) {
		// Example: four issues, one removed and one hidden. With only removed excluded, the result
		// is 3.
		BitSet visible = (BitSet) total.clone();

		if (!userInfoProvider.includeRemoved())
			visible.andNot(removed);
		if (!userInfoProvider.includeSuppressed())
			visible.andNot(suppressed);
		if (!userInfoProvider.includeHidden())
			visible.andNot(hidden);

		// Total is in its native state, no flips, so cardinality should be
		// correct
		return visible.cardinality();
	}

	@Override
	public void setSuppressed(boolean suppressed, boolean removed, boolean hidden) {
		assert (false);
	}

	@Override
	public void setTotal(int total) {
		assert (false);
	}

	public void setTotal(BitSet total) {
		appendIssues(this.total, total);
	}

	@Override
	public String getFolderGuid() {
		return folderGuid;
	}

	public void setFolderGuid(String folderGuid) {
		this.folderGuid = folderGuid;
	}
	
	// appends the bits of second to first, starting at the current length of total
	private void appendIssues(BitSet first, BitSet second) {
		// The offset is total.length(), so total must be appended last in each update, or its new
		// bits would shift the other sets. length() is one past the highest set bit, so filtered
		// issues at the end of a segment do not advance the offset.
		int from;

		if (total != null)
			from = total.length();
		else
			from = 0;

		// Bits up to second.length() are copied, clear ones included, overwriting whatever first
		// held there.
		for (int i = 0; i < second.length(); ++i) {
			first.set(from++, second.get(i));
		}
	}

}
