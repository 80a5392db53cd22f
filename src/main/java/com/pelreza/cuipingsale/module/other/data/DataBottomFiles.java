/*
 * Keeps one ThemeBeans as JSON in bottomData.db in the app's files directory, using a shared Gson.
 * Reads return null when the file is absent, writes replace the whole file, and delete removes it;
 * IO errors are printed, not thrown.
 */
package com.pelreza.cuipingsale.module.other.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreza.cuipingsale.managers.AppManager;
import com.pelreza.cuipingsale.module.other.model.ThemeBeans;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DataBottomFiles {
    private static DataBottomFiles INSTANCE ;
    private DataBottomFiles(){

    }
    private static String DATA_FILE_NAME = "bottomData.db";
    /**
     * Built when the singleton is constructed, so AppManager must already return its files
     * directory on the first getInstance call.
     */
    File dataFile = new File(AppManager.getInstance().getFilesDir(), DATA_FILE_NAME);
    public static DataBottomFiles getInstance(){
        if (INSTANCE == null) {
            INSTANCE =  new DataBottomFiles();
        }
        return INSTANCE;
    }
    private static Gson gson = new Gson();
    /**
     * Returns null when the file is missing; malformed JSON is not caught here.
     */
    public ThemeBeans readThemeBeans() {
        ThemeBeans themeBeans = null;
        try {
            if (!dataFile.exists()) {

                themeBeans = null;

            } else {
                FileReader fileReader = new FileReader(dataFile);

                themeBeans = gson.fromJson(fileReader, new TypeToken<ThemeBeans>(){}.getType());
                fileReader.close();

            }

        } catch (IOException e) {
            // An IO failure while opening or reading is printed and null is returned, so callers
            // see it as a missing file.
            e.printStackTrace();
        }
        return themeBeans;
    }

    public void writeThemeBeans(ThemeBeans themeBeans) {

        // Gson turns a null argument into the text null, which reads back as null.
        String json = gson.toJson(themeBeans);

        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // FileWriter without append truncates, so the file holds only the newest JSON.
            FileWriter fileWriter = new FileWriter(dataFile);
            fileWriter.write(json);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void deleteThemeFile() {
        dataFile.delete();
    }
}
