/*
 * Writes log lines to logcat when AppConfig.debuggable is set, and also appends them to a file
 * once init has turned logging on from shared preferences. Each level method puts a
 * "[Class:method:line]: " tag in front of the message, found by walking the current stack past
 * Logger's own frames. Each file entry starts with a newline, then a timestamp from the shared
 * date format, then a one-letter level. init must run before file logging starts, because enabled
 * stays false and logFile stays null until it does.
 */
package com.ixmeno.lib.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixmeno.lib.core.AppConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Логирование сообщений в logcat и в файл
 *
 */
public final class Logger
{
	/** тэг для лога **/
	public 	final static String TAG 							= AppConfig.packageName;
	
	/** формат даты **/
    private static final SimpleDateFormat	DATE_FORMAT	= new SimpleDateFormat("dd.MM.yyyy HH-mm-ss-SSS ");
	
	/** состояние логирования **/
	private static boolean enabled	= false;
	
	/** лог-файл **/
	private static File 	logFile = null;
	
	/** i-уровень **/
	public static void info(String msg)
	{
		// The caller tag is built here and built again for the file line, so a message logged both
		// ways walks the stack twice.
		if (AppConfig.debuggable)
		{
			String tagged = callerTag() + msg;
			if (AppConfig.debuggable) Log.i(TAG, tagged);
		}
		if (enabled){ writeToFile("i: " + callerTag() + msg);}
	}
	
	/** v-уровень **/
	public static void verbose(String msg)
	{
		if (AppConfig.debuggable)
		{
			String tagged = callerTag() + msg;
			if (AppConfig.debuggable) Log.v(TAG, tagged);
		}
		if (enabled){ writeToFile("v: " + callerTag() + msg);}
	}
	
	/** d-уровень **/
	public static void debug(String msg)
	{
		if (AppConfig.debuggable)
		{
			String tagged = callerTag() + msg;
			if (AppConfig.debuggable) Log.d(TAG, tagged);
		}
		if (enabled){ writeToFile("d: " + callerTag() + msg);}
	}
	
	/** error-уровень **/
	public static void error(String msg)
	{
		if (AppConfig.debuggable)
		{
			String tagged = callerTag() + msg;
			if (AppConfig.debuggable) Log.e(TAG, tagged);
		}
		if (enabled){ writeToFile("e: " + callerTag() + msg);}
		
	}
	
	/** Логирование стектрейса в лог **/
	public static void logStackTrace(Throwable tr)
	{
		// Only the frames are logged, one line each, not the throwable's class or message; file
		// lines get the "e: " prefix but no caller tag.
		StackTraceElement[] ste = tr.getStackTrace();
		for (StackTraceElement element : ste)
		{
			if (AppConfig.debuggable) Log.e(TAG, element.toString());
			if (enabled){ writeToFile("e: " + element.toString());}
		}
	}

	/** Получение строки с текущим методом и текущей строкой кода **/
	private static String callerTag() 
	{
	    String loggerClassName = Logger.class.getName();
	    
	    // The array starts with the frames of getStackTrace itself, then Logger's frames, then the
	    // caller. The loop skips ahead to the first Logger frame and takes the first frame after
	    // it that is not Logger.
	    StackTraceElement[] elements = Thread.currentThread().getStackTrace();
	    boolean loggerFound = false;
	    
	    String tag = null;
	
	    for (int i=0; i < elements.length; i++) 
	    {
	        StackTraceElement element = elements[i];

	        try 
	        {
	            if (!loggerFound) 
	            {
	                // startsWith also matches nested classes of Logger, whose names begin with the
	                // same prefix.
	                if (element.getClassName().startsWith(loggerClassName)) 
	                {
	                    loggerFound = true;
	                }
	            } 
	            else if (!element.getClassName().startsWith(loggerClassName)) 
	            {
	                // A frame whose class cannot be loaded is skipped, and the search moves on to
	                // the next frame.
	                tag = "[" + classTag(Class.forName(element.getClassName())) + ":" + element.getMethodName() + ":" + element.getLineNumber() + "]: ";
	                break;
	            }
	        } 
	        catch (ClassNotFoundException ignored) {}
	    }
	    if(tag == null) tag = "[]: ";
	    return tag;
	}

	/** получение имени класта **/
	private static String classTag(Class<?> cls) 
	{
		String tag = "";
	    if (cls != null) 
	    {
	        // Anonymous classes have an empty simple name, so the enclosing class is used instead;
	        // an anonymous Runnable inside Foo is tagged "Foo", and a null class gives an empty
	        // tag.
	        tag = (!TextUtils.isEmpty(cls.getSimpleName())) ? cls.getSimpleName() : classTag(cls.getEnclosingClass());
	    }
	    return tag;
	}
	
	/**  инициализация лога. с преференсами, диском и т.д. **/	
    public static void init(Context context)
    {
    	SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(context);
    	enabled = shp.getBoolean("status", false);
    	if(enabled)
    	{
    		// The generated path is stored under "file_name", so later init calls reuse the same
    		// file instead of starting a new one on each launch.
    		String path = shp.getString("file_name", null);
        	if (TextUtils.isEmpty(path))
        	{
        		String file_name = String.format("Log_%s.txt", timestamp());
    			logFile = new File(Environment.getExternalStorageDirectory(), file_name);
    			
        		shp.edit().putString("file_name", logFile.getAbsolutePath()).commit();
        	}
        	else
        	{
        		logFile = new File(path);
        	}
        }
    }

    /** запись в файл **/
    private static void writeToFile(String text) 
    {
		BufferedWriter buf = null;
        try 
        {
        	// Each entry starts on a new line, so there is no newline after the last entry; the
        	// writer is opened in append mode and closed on every call.
        	text = "\n" + timestamp() + text;
            if (!logFile.exists()){ logFile.createNewFile();}
            FileWriter fileWriter = new FileWriter(logFile.getPath(), true);
            
            buf = new BufferedWriter(fileWriter);
            buf.write(text);
        }
        // Only to logcat: logStackTrace would write to this same file again.
        catch (IOException e){if (AppConfig.debuggable) Log.e(TAG, "log file: " + e);}
        finally
        {
        	if(buf != null)
        	{
        		try {buf.close();} 
            	catch (IOException e) {}
        	}
        }
    }
    
    /** время; synchronized, as DATE_FORMAT is shared by all threads **/
    private static synchronized String timestamp() 
	{
        return DATE_FORMAT.format(System.currentTimeMillis());
    }
}
