/*
 * Abstract Node subtype with no members of its own, extended by IntNode and LongNode.
 */
package app.model.node;

import P1.E_2;

public abstract class ValueNode extends Node {

    public ValueNode(E_2 owner, String id) {
        super(owner, id);
    }
}
