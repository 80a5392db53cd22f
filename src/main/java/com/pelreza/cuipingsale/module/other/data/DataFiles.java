/*
 * Persists a single SplashModel as JSON in splashData.db under the app's files directory with a
 * static Gson. readSplashBean returns null when the file is absent or an IO error occurs;
 * writeSplashBean overwrites the file and deleteSplashFile removes it.
 */
package com.pelreza.cuipingsale.module.other.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreza.cuipingsale.managers.AppManager;
import com.pelreza.cuipingsale.models.SplashModel;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DataFiles {
    private static DataFiles INSTANCE ;
    private DataFiles(){

    }
    private static String DATA_FILE_NAME = "splashData.db";
    /**
     * Resolved in the constructor, so AppManager must be ready before the first getInstance call.
     */
    File dataFile = new File(AppManager.getInstance().getFilesDir(), DATA_FILE_NAME);
    public static DataFiles getInstance(){
        if (INSTANCE == null) {
            INSTANCE =  new DataFiles();
        }
        return INSTANCE;
    }
    private static Gson gson = new Gson();
    public SplashModel readSplashBean() {
        SplashModel splashBean = null;
        try {
            if (!dataFile.exists()) {

                splashBean = null;

            } else {
                FileReader fileReader = new FileReader(dataFile);

                // Gson returns null for an empty file, which callers cannot tell apart from a
                // missing one.
                splashBean = gson.fromJson(fileReader, new TypeToken<SplashModel>(){}.getType());
                fileReader.close();

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return splashBean;
    }

    public void writeSplashBean(SplashModel splashBean) {

        String json = gson.toJson(splashBean);

        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Opening without append truncates first, so no tail of a longer earlier JSON remains.
            FileWriter fileWriter = new FileWriter(dataFile);
            fileWriter.write(json);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void deleteSplashFile() {
        // The delete result is ignored; a missing file leaves nothing to do.
        dataFile.delete();
    }
}
