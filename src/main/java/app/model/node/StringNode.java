/*
 * Node subtype that adds nothing and only passes owner and id to Node.
 */
package app.model.node;

import P1.E_2;

public final class StringNode extends Node {

    public StringNode(E_2 owner, String id) {
        super(owner, id);
    }
}
