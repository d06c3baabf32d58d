/*
 * An ArrayList of filters tagged with a fixed FilterTypes value, so a visitor can render the whole
 * list as one node and read which kind of filter it holds.
 */
package com.renriza.ui.model.filter;

import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.util.render.ModelObjectVisitor;

import java.util.ArrayList;

public class DisplayableFilterList extends ArrayList<Filter> implements Displayable {
	private FilterTypes type;
	
	public DisplayableFilterList(FilterTypes type){
		super();
		this.type = type;
	}
	
	@Override
	public Object accept(ModelObjectVisitor provider) {
		return provider.visit(this);
	}
	
	public FilterTypes getType(){
		return type;
	}
}
