package ch.ergon.feature.workout;

import ch.ergon.core.utils.STAssert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manage the whole workout events and handle notifications for several events.<br>
 * 
 * To add a new event add a new event type in the <b>STWorkoutEvent</b> enum type.<br>
 * 
 */
public final class STWorkoutEventManager {

   /**
    * One list per event. The lists themselves are plain ArrayLists and not thread-safe.
    */
   private static final Map<STWorkoutEvent, List<STWorkoutObserver>> WORKOUT_OBSERVERS = new ConcurrentHashMap<STWorkoutEvent, List<STWorkoutObserver>>();
   private static boolean isInitialized = false;

   private STWorkoutEventManager() {
   }

   /**
    * Each call replaces every list, dropping existing observers. This is guarded only by an
    * unsynchronized flag.
    */
   private static void initialize() {
      for (STWorkoutEvent event : STWorkoutEvent.values()) {
         WORKOUT_OBSERVERS.put(event, new ArrayList<STWorkoutObserver>());
      }
      isInitialized = true;
   }

   /**
    * Add a new workout observer to the manager. The event parameters can handle more than one event.<br>
    * At least one event has to be given.
    * 
    * @param observer
    *           a workout observer that want to receive notifications
    * @param events
    *           the events to handle
    */
   public static void addObserver(STWorkoutObserver observer, STWorkoutEvent...events) {
      // Until the first addObserver call there are no lists, so removeObserver asserts and notify
      // has nobody to notify.
      if (!isInitialized) {
         initialize();
      }
      STAssert.assertTrue(events.length > 0);
      for (STWorkoutEvent event : events) {
         List<STWorkoutObserver> observers = WORKOUT_OBSERVERS.get(event);
         // Keeps each observer at most once per event.
         if (!observers.contains(observer)) {
            observers.add(observer);
         }
         WORKOUT_OBSERVERS.put(event, observers);
      }
   }

   /**
    * Remove an existing workout observer from our manager.
    * 
    * @param observer
    *           existing observer, which wants to remove
    */
   public static void removeObserver(STWorkoutObserver observer) {
      for (STWorkoutEvent event : STWorkoutEvent.values()) {
         List<STWorkoutObserver> observers = WORKOUT_OBSERVERS.get(event);
         STAssert.assertTrue(observers != null);
         observers.remove(observer);
      }
   }

   /**
    * Notify all observers that are listening on the given events.
    * 
    * @param events
    *           the events to notify about
    */
   public static void notifyWorkoutObservers(STWorkoutEvent...events) {
      for (STWorkoutEvent event : events) {
         List<STWorkoutObserver> listOfObservers = WORKOUT_OBSERVERS.get(event);
         if (listOfObservers == null) {
            continue;
         }

         // Iterates a snapshot, so observers may add or remove themselves inside the callback.
         for (STWorkoutObserver observer : listOfObservers.toArray(new STWorkoutObserver[listOfObservers.size()])) {
            observer.workoutHasNewData(event);
         }
      }
   }
}
