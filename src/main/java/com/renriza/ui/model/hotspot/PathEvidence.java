/*
 * Pairs a PathElement node with an Evidence weight; the node field is package-visible as well as
 * returned by getNode.
 */
package com.renriza.ui.model.hotspot;

import com.renriza.ui.model.xml.interfaces.PathElement;

public class PathEvidence extends Evidence {
    PathElement node;

    public PathEvidence(PathElement node, float weight) {

        super(weight);
        this.node = node;
    }

    public PathElement getNode() {
        return node;
    }
}
