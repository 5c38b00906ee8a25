/*
 * Node type that adds nothing and only passes owner and id to ValueNode.
 */
package app.model.node;

import P1.E_2;

public final class IntNode extends ValueNode {

    public IntNode(E_2 owner, String id) {
        super(owner, id);
    }
}
