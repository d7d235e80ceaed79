/*
 * Stand-in for an application server's naming service (JNDI): the application servers are hosts that
 * cannot be had here. With java.naming.factory.initial set to this class, every InitialContext shares
 * one in-memory table of names: bind/rebind fill it (as the server binds the site's DataSource under
 * its name), lookup reads it, unbind empties an entry; other operations are not supported.
 */
package stub.naming;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

public class MemoryContextFactory implements InitialContextFactory {

    private static final Map<String, Object> bindings = new ConcurrentHashMap<String, Object>();

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
            (proxy, method, args) -> {
                String name = args == null || args.length == 0 ? null : String.valueOf(args[0]);
                switch (method.getName()) {
                case "lookup":
                    Object value = bindings.get(name);
                    if (value == null) {
                        throw new NameNotFoundException(name);
                    }
                    return value;
                case "bind":
                case "rebind":
                    bindings.put(name, args[1]);
                    return null;
                case "unbind":
                    bindings.remove(name);
                    return null;
                case "close":
                    return null;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "MemoryContext" + bindings.keySet();
                default:
                    throw new OperationNotSupportedException(method.getName());
                }
            });
    }
}
