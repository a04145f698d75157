/*
 * Wraps a component object and injects host objects into it by reflection. The constructor indexes
 * every public one-argument method of the component type by its parameter class. inject looks up
 * the host's runtime class, then each superclass in turn, and invokes the first match on the
 * wrapped component. The index is built once, so the component type must already declare every
 * inject overload it needs.
 */
package mega.onicon.di;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class ComponentReflectionDelegate<T> {
    private final Class<T> componentClass;
    private final T component;
    private final HashMap<Class<?>, Method> methods;

    public ComponentReflectionDelegate(Class<T> componentClass, T component) {
        this.componentClass = componentClass;
        this.component = component;
        this.methods = getMethods(componentClass);
    }

    /**
     * Methods are keyed by erased parameter type, so inject(AbstractActivity<X>) is stored under
     * AbstractActivity; when two methods share a parameter type, the one later in getMethods order
     * replaces the earlier one.
     */
    private static HashMap<Class<?>, Method> getMethods(Class c) {
        HashMap<Class<?>, Method> methods = new HashMap<>();
        for (Method method: c.getMethods()) {
            Class[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length == 1) {
                methods.put(parameterTypes[0], method);
            }
        }
        return methods;
    }

    public T getComponent() {
        return component;
    }

    public void inject(Object injectableHost) {
        Class c = injectableHost.getClass();
        Method method = methods.get(c);
        // Walks up the class chain so a subclass without its own overload falls back to a
        // superclass one; interfaces are never tried, and the loop ends once getSuperclass yields
        // null.
        while (method == null && c != null) {
            c = c.getSuperclass();
            method = methods.get(c);
        }

        if (method == null) {
            throw new RuntimeException(String.format("No %s injecting method exists in %s component", injectableHost.getClass(), componentClass));
        }
        try {
            method.invoke(component, injectableHost);
        } catch (Exception e) {
            // Reflection failures and exceptions thrown inside the invoked method both come out
            // wrapped in an unchecked exception.
            throw new RuntimeException(e);
        }
    }

}
