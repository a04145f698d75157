/*
 * A chat channel that keeps its users, messages and operators in insertion-ordered sets. Callers
 * outside the package get read-only views of these sets. Package code changes them through the add
 * and remove methods, whose boolean results come straight from the sets. Site.isEnabled checks the
 * transient ready flag, which only package code sets.
 */
package mega.onicon.engine;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Channel implements Identifiable {

    private String channelId;

    private Type ownerType;
    private String ownerId;

    /**
     * Membership follows equals, which User, Message and Operator do not override here, so two
     * distinct objects with the same id both stay in a set.
     */
    private LinkedHashSet<User> users = new LinkedHashSet<>();
    private LinkedHashSet<Message> messages = new LinkedHashSet<>();
    private LinkedHashSet<Operator> operators = new LinkedHashSet<>();

    private transient boolean ready = false;

    @Override
    public String getId() {
        return channelId;
    }

    @Override
    public long getLongId() {
        // String hash of the id, so different ids can share a long id, and a null id throws
        // NullPointerException.
        return getId().hashCode();
    }

    public Type getOwnerType() {
        return ownerType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public Set<User> getUsers() {
        return Collections.unmodifiableSet(users);
    }

    public Set<Message> getMessages() {
        return Collections.unmodifiableSet(messages);
    }

    public Set<Operator> getOperators() {
        return Collections.unmodifiableSet(operators);
    }

    boolean removeOperator(Operator operator) {
        return operators.remove(operator);
    }

    boolean addOperator(Operator operator) {
        return operators.add(operator);
    }

    boolean addUser(User user) {
        return users.add(user);
    }

    boolean removeUser(User user) {
        return users.remove(user);
    }

    boolean addMessage(Message message) {
        return messages.add(message);
    }

    public boolean isReady() {
        return ready;
    }

    public void setChannelId(String id) {
        channelId = id;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }
}
