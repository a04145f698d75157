/*
 * Base for outgoing requests, where each subclass fixes its Flag in its constructor.
 */
package mega.onicon.engine.request;

import mega.onicon.engine.Flag;

public abstract class AbstractRequest {
    protected Flag flag;

    public AbstractRequest(Flag flag) {
        this.flag = flag;
    }
}
