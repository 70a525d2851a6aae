/*
 * Builds a map from task class names to handler instances, read from the TaskHandlers.properties
 * resource beside this class, on the first getInstance call. The constructor reads numbered key
 * pairs starting at index zero and creates each handler through its public no-argument
 * constructor. Lookups then match a task's runtime class name against that map.
 */
package com.cydavik.cc.bl.ssch;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SimpleTimeSchedulerPropertiesConfiguration implements SimpleTimeSchedulerConfiguration {
    
    private static SimpleTimeSchedulerPropertiesConfiguration instance;

    private static final String PROPERTIES = "TaskHandlers.properties";
    
    /**
     * Each index fills both patterns, e.g. index 0 gives the keys task0.class and
     * task0.handlerClass.
     */
    private static final String TASK_KEY = "task{0}.class";
    private static final String TASK_HANDLER_KEY = "task{0}.handlerClass";    
    
    private static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    private static final Class[] EMPTY_CLASS_ARRAY = new Class[0];
    
    
    /**
     * Holds one shared handler instance per task class name; a repeated task class overwrites the
     * earlier handler.
     */
    private Map taskToTaskHandler = new HashMap();

    private SimpleTimeSchedulerPropertiesConfiguration(){
        Properties props = new Properties();
        // If reading the properties fails, the map stays empty but the instance is still created.
        try{
            props.load(this.getClass().getResourceAsStream(PROPERTIES));
            // The scan stops at the first index with no task key, so numbering must run from zero
            // without gaps; entries after a gap are never read.
            for(int index = 0;true;index++){
                Integer intIndex = new Integer(index);
                String taskKey = MessageFormat.format(TASK_KEY, intIndex);
                String taskClass = props.getProperty(taskKey);
                if(taskClass==null){
                    break;
                }
                String taskHandlerKey = MessageFormat.format(TASK_HANDLER_KEY, intIndex);
                String taskHandlerClass = props.getProperty(taskHandlerKey);
                // A task with a missing or empty handler key gets no entry, so getTaskHandler
                // returns null for it.
                if(taskHandlerClass!=null&&taskHandlerClass.length()>0){
                    // A reflection failure only prints the stack trace and skips that entry, so
                    // the map may be partial.
                    try {
                        Class clazz = Class.forName(taskHandlerClass);
                        Constructor constructor = clazz.getConstructor(EMPTY_CLASS_ARRAY);
                        TaskHandler handler = (TaskHandler)constructor.newInstance(EMPTY_OBJECT_ARRAY);
                        taskToTaskHandler.put(taskClass,handler);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    
                }
            }
        }
        catch(IOException ex){
            ex.printStackTrace();
        }
    }
    
    public static SimpleTimeSchedulerConfiguration getInstance(){
        // Created on the first call and reused for every later call.
        if(instance==null){
            instance = new SimpleTimeSchedulerPropertiesConfiguration();
        }
        return instance;
    }
    
    public TaskHandler getTaskHandler(Task task){
        // Matching uses the exact runtime class name, so a subclass of a configured task class
        // finds no handler.
        String taskClass = task.getClass().getName();
        if(taskToTaskHandler.containsKey(taskClass)==false){
            return null;
        }
        return (TaskHandler) taskToTaskHandler.get(taskClass);
    }

}
