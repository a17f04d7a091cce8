package com.ixmeno.lib.notify;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/** Класс, где хранятся функции для работы с файлами
 *
 */

public class FileUtils {
	
	/** Функция, которая проверяет, есть ли такой файл в файловой системе **/
	public static boolean fileExists(String path)
	{
		boolean result = false;
		if(!TextUtils.isEmpty(path))
		{
			File file = new File(path);
			result = file.exists();
		}
		return result;
	}
		
	/**
	 * создать подпапку в папке приложения
	 * @param context
	 * @param name - имя папки
	 * @return полный путь
	 */
	public static String getAppSubdirectory(Context context, String name)
	{
		String path = context.getFilesDir().getAbsolutePath()+File.separator+name+File.separator;
		
		if (!new File(path).exists())
		{
			new File(path).mkdirs();
		}

		return path;
	}
}
