/*
 * Routes named events to methods marked with Subscribe on registered objects, keeping a concurrent
 * subscriber set per topic and a table of sticky events that register replays to each new
 * subscriber. register scans a class once and caches its annotated methods in MethodCache. It
 * wraps each method in a MethodSubscriber bound to the object and adds it to its listed topics, or
 * to the shared "__all__" set when it lists none. unregister removes each MethodSubscriber whose
 * held object is the given one, across all topics. All state is static and shared by every caller.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    /**
     * Maps a topic name to its subscribers; the Boolean values are always false, so each inner map
     * acts as a concurrent set.
     */
    public static final ConcurrentHashMap<String, ConcurrentHashMap<Subscriber<Object>, Boolean>> subscribersByTopic = new ConcurrentHashMap<>();
    /**
     * Maps a topic name to its last sticky value; ConcurrentHashMap rejects null values, which is
     * why NULL_MARKER is needed.
     */
    public static final ConcurrentHashMap<String, Object> stickyEvents = new ConcurrentHashMap<>();
    // stands in for a null sticky event value
    public static final Object NULL_MARKER = new Object();

    /**
     * Binds one annotated method to the object it was registered with, held through
     * ReferenceHolder.reference.
     */
    public static final class MethodSubscriber extends ReferenceHolder<Object> implements Subscriber<Object> {
        public final AnnotatedMethod<SubscribeSpec> annotatedMethod;

        /**
         * Chooses arguments by parameter count: none gets no arguments, a single String parameter
         * gets the event name, any other single parameter gets the data, and two or more get the
         * name and then the data. IllegalArgumentException from invoke passes through unchanged,
         * while any other exception, including one thrown inside the subscriber, comes out wrapped
         * in IllegalStateException.
         */
        @Override // unnamed.Subscriber
        public void deliver(String eventName, Object eventData) {
            try {
                Object obj = reference.get();
                int length = this.annotatedMethod.parameterTypes.length;
                if (length == 0) {
                    this.annotatedMethod.method.invoke(obj, new Object[0]);
                } else if (length != 1) {
                    this.annotatedMethod.method.invoke(obj, eventName, eventData);
                } else if (this.annotatedMethod.parameterTypes[0] == String.class) {
                    this.annotatedMethod.method.invoke(obj, eventName);
                } else {
                    this.annotatedMethod.method.invoke(obj, eventData);
                }
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (Exception e2) {
                throw new IllegalStateException(e2);
            }
        }

        public MethodSubscriber(Object obj, AnnotatedMethod<SubscribeSpec> annotatedMethod) {
            super(obj);
            this.annotatedMethod = annotatedMethod;
        }
    }

    /**
     * Sticky events are delivered before the subscriber joins its sets, so an exception from a
     * replayed delivery leaves that method and every later one in the array unregistered.
     */
    public static void register(Object obj) {
        SubscribeSpec spec;
        Class<?> cls = obj.getClass();
        // A missing entry means the class has not been scanned yet; two threads may both scan it,
        // and the later put wins.
        AnnotatedMethod[] methods = MethodCache.byClass.get(cls);
        if (methods == null) {
            ArrayList found = new ArrayList();
            ArrayList declared = new ArrayList();
            for (Iterator iterator = ViewUtils.getClassHierarchy(cls).iterator(); iterator.hasNext();) {
                Class<?> type = (Class<?>) iterator.next();
                declared.addAll(Arrays.asList(type.getDeclaredMethods()));
            }
            Iterator it = declared.iterator();
            while (it.hasNext()) {
                Method method = (Method) it.next();
                Annotation[] annotations = method.getDeclaredAnnotations();
                int length = annotations.length;
                int i = 0;
                // Takes the first Subscribe annotation among the method's own declared
                // annotations; spec stays null when there is none.
                while (true) {
                    if (i >= length) {
                        spec = null;
                        break;
                    }
                    Annotation annotation = annotations[i];
                    Class<? extends Annotation> annotationType = annotation.annotationType();
                    if (Subscribe.class == annotationType) {
                        spec = new SubscribeSpec((Subscribe) annotation);
                        break;
                    }
                    i++;
                }
                if (spec != null) {
                    found.add(new AnnotatedMethod(method, spec));
                }
            }
            AnnotatedMethod[] collected = (AnnotatedMethod[]) found.toArray(new AnnotatedMethod[0]);
            MethodCache.byClass.put(cls, collected);
            methods = collected;
        }
        for (AnnotatedMethod subscriberMethod : methods) {
            MethodSubscriber methodSubscriber = new MethodSubscriber(obj, subscriberMethod);
            // An empty topic list subscribes to every topic: the method receives every stored
            // sticky event now and then joins the "__all__" set.
            if (((SubscribeSpec) subscriberMethod.metadata).topics.length == 0) {
                for (String topic : stickyEvents.keySet()) {
                    Object event = stickyEvents.get(topic);
                    if (event == NULL_MARKER) {
                        event = null;
                    }
                    methodSubscriber.deliver(topic, event);
                }
                ConcurrentHashMap<Subscriber<Object>, Boolean> subscribers = subscribersByTopic.get("__all__");
                if (subscribers == null) {
                    // putIfAbsent followed by get keeps one shared set when two registrations race
                    // to create it.
                    subscribersByTopic.putIfAbsent("__all__", new ConcurrentHashMap<>());
                    subscribers = subscribersByTopic.get("__all__");
                }
                subscribers.put(methodSubscriber, false);
            } else {
                for (String topic : ((SubscribeSpec) subscriberMethod.metadata).topics) {
                    Object event = stickyEvents.get(topic);
                    // Topics with no sticky value are skipped; a topic listed twice receives its
                    // sticky value twice, but the same subscriber instance lands in that set only
                    // once.
                    if (event != null) {
                        if (event == NULL_MARKER) {
                            event = null;
                        }
                        methodSubscriber.deliver(topic, event);
                    }
                }
                for (String topic : ((SubscribeSpec) subscriberMethod.metadata).topics) {
                    ConcurrentHashMap<Subscriber<Object>, Boolean> subscribers = subscribersByTopic.get(topic);
                    if (subscribers == null) {
                        subscribersByTopic.putIfAbsent(topic, new ConcurrentHashMap<>());
                        subscribers = subscribersByTopic.get(topic);
                    }
                    subscribers.put(methodSubscriber, false);
                }
            }
        }
    }

    public static void unregister(Object obj) {
        Collection<ConcurrentHashMap<Subscriber<Object>, Boolean>> values = subscribersByTopic.values();
        for (ConcurrentHashMap<Subscriber<Object>, Boolean> subscribers : values) {
            Set<Subscriber<Object>> keySet = subscribers.keySet();
            for (Subscriber<Object> subscriber : keySet) {
                // Matches by identity with the held object, so an equal but distinct object stays
                // subscribed; removing during iteration is allowed by ConcurrentHashMap's weakly
                // consistent iterators.
                if ((subscriber instanceof MethodSubscriber) && obj == ((MethodSubscriber) subscriber).reference.get()) {
                    subscribers.remove(subscriber);
                }
            }
        }
    }
}
