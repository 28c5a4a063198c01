/*
 * Keeps one process-wide list of activities so SDK code can finish the newest one, all of one
 * class, or all of them, and can end the process. Callers register each activity with push, and
 * the finish methods then remove entries and call finish on them. Only push creates the list, so
 * every other method needs at least one earlier push.
 */
package com.calrivo.sdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityStack {
   private static ActivityStack instance;
   private Stack<Activity> activityStack;

   /**
    * Creates the single instance on the first call and returns that same object on every later
    * call.
    */
   public static ActivityStack getInstance() {
       if(instance == null) {
           instance = new ActivityStack();
       }

       return instance;
   }

   private void ensureStack() {
       if(this.activityStack == null) {
           this.activityStack = new Stack<>();
       }

   }

   public void push(Activity activity) {
       this.ensureStack();
       this.activityStack.add(activity);
   }

   public Activity peekTop() {
       // Throws NoSuchElementException when the list is empty, because lastElement does.
       return this.activityStack.lastElement();
   }

   public void finishTop() {
       this.finishActivity(this.activityStack.lastElement());
   }

   public void finishAll() {
       // Null entries and activities that are already finishing are skipped. The list is cleared
       // only after the loop, so indexes stay valid while it runs.
       for(int i = 0; i < this.activityStack.size(); ++i) {
           if(this.activityStack.get(i) != null) {
               Activity activity = this.activityStack.get(i);
               if(!activity.isFinishing()) {
                   activity.finish();
               }
           }
       }

       this.activityStack.clear();
   }

   public void finishActivity(Activity activity) {
       if(activity != null) {
           this.activityStack.remove(activity);
           activity.finish();
       }

   }

   public void finishActivitiesByClass(Class<?> activityClass) {
       List<Activity> deleteTasks = new ArrayList<>();
       // Matches are collected first and removed after the loop, because removing while iterating
       // would throw ConcurrentModificationException. Matching uses exact class equality, so
       // subclasses are kept.
       for (Activity activity : activityStack) {
           if (activity.getClass().equals(activityClass)) {
               deleteTasks.add(activity);
           }
       }

       activityStack.removeAll(deleteTasks);

       for (Activity activity : deleteTasks) {
           // The entry is already removed, so finishActivity's own remove finds nothing and only
           // finish takes effect.
           finishActivity(activity);
       }
   }

   public void exitApp() {
       try {
           this.finishAll();
           System.exit(0);
       } catch (Exception e) {
       }

   }
}
