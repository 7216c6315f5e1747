// Stand-in for Forge's event bus (host): dispatches posted events to @SubscribeEvent methods and listeners.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public interface IEventBus {

    /** A class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer);

    /** Returns whether the event was canceled. */
    boolean post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Consumer<Event>> listeners = new CopyOnWriteArrayList<>();

            @Override
            public void register(Object target) {
                boolean statics = target instanceof Class<?>;
                Class<?> type = statics ? (Class<?>) target : target.getClass();
                for (Method m : type.getMethods()) {
                    if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
                    if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                        throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but takes no single Event");
                    }
                    Class<?> eventType = m.getParameterTypes()[0];
                    Object receiver = statics ? null : target;
                    listeners.add(event -> {
                        if (!eventType.isInstance(event)) return;
                        try {
                            m.invoke(receiver, event);
                        } catch (InvocationTargetException e) {
                            throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                }
            }

            @Override
            public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                    Consumer<T> consumer) {
                // The priority is ignored, so listeners run in the order they were added, whereas
                // Forge orders them by priority.
                listeners.add(event -> {
                    if (eventType.isInstance(event) && (receiveCanceled || !event.isCanceled())) consumer.accept(eventType.cast(event));
                });
            }

            @Override
            public boolean post(Event event) {
                for (Consumer<Event> listener : listeners) {
                    // Stops at the first cancellation, so listeners added with receiveCanceled
                    // true never see a canceled event, whereas Forge still delivers it to them.
                    if (event.isCanceled()) break;
                    listener.accept(event);
                }
                return event.isCanceled();
            }
        };
    }
}
