/*
 * A threaded entry that adds free comment text to the inherited user name and timestamp. Its
 * compareTo overload for SubComment first applies the timestamp-and-user ordering and, on a tie,
 * compares the comment texts after folding line breaks and whitespace runs into single spaces, so
 * comments that differ only in layout compare equal. The search methods look only at the comment
 * text.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.util.render.ModelObjectVisitor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.regex.Pattern;

public class SubComment extends ThreadedSubValue {
    
    private static final long serialVersionUID = -4570643176497972862L;
    
    private String comments;
    
    public SubComment(String username, Date timestamp, String comments) {
        super(username, timestamp);
        this.comments = comments;
    }
    
    public int compareTo(SubComment subComment) {
        if (subComment instanceof SubComment) {
            // Timestamp and user decide first; the text breaks the tie only when both are equal.
            int superCompare = super.compareTo(subComment);
            if (superCompare == 0) {
                // E.g. "a\nb" and "a  b" both clean to "a b", so they compare as 0 when timestamp
                // and user also match.
                String myComment = cleanComment(this.comments);
                String otherComment = cleanComment(subComment.comments);
                return myComment.compareTo(otherComment);
            } else {
                return superCompare;
            }
        } else if (subComment instanceof ThreadedSubValue) {
            return super.compareTo(subComment);
        } else {
            // better to say that "this" is always "less" than a foreign object
            return -1;
        }
    }
    
    public boolean containsString(String search) {
        // Only the comment is lowercased, so a search term containing capitals never matches.
        return comments.toLowerCase().indexOf(search) != -1;
    }
    
    public String getComment() {
        return comments;
    }
    
    public void setComment(String c) {
        comments = c;
    }
    
    @Override
    public Object accept(ModelObjectVisitor translator) {
        return translator.visit(this);
    }
    
    public boolean matchesPattern(Pattern regex) {
        return regex.matcher(comments).find();
    }
    
    public boolean matchesString(String match) {
        return comments.equalsIgnoreCase(match);
    }
    
    private String cleanComment(String comment) {
        if (comment == null)
            return null;
        // Each CR or LF becomes a space, so a CR LF pair turns into two spaces, which the next
        // step collapses.
        String newComment = comment.replaceAll("[\\n\\r]", " ");
        // Any run of two or more whitespace characters becomes one space; a single tab is left as
        // it is.
        newComment = newComment.replaceAll("\\s{2,}", " ");
        return newComment;
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }
    
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
    }
    
    @Override
    public long sizeOf() {
        // Two bytes per comment character, or four if the comment is null, on top of the base
        // size.
        return (comments == null ? 4 : comments.length() * 2) + super.sizeOf();
    }
    
}
