/*
 * Reads a tab-separated master file into four static lists of store types, areas, web URLs and
 * config entries, and looks entries up in those lists by exact name. loadMasterData prefers the
 * copy in the app's internal files, which saveMasterData writes, over the bundled asset of the
 * same name. setContext must be called before loading or saving, because both go through
 * appContext. Before the first successful load, the list getters return null, the string lookups
 * return null and getAppConfigInt returns -1.
 */
package app.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.Logger;
import app.common.StringUtils;

import app.model.AppConfig;
import app.model.AreaData;
import app.model.StoreType;
import app.model.WebUrl;

public abstract class MasterDataLoader extends ContextHolder {

    private static final String UTF_8_ENCODING = "UTF-8";

    /**
     * All four lists stay null until the first load that opens a source. After that, each load
     * empties and refills the same list objects, so a list returned earlier by getAreaData or
     * getStoreTypes shows the new contents.
     */
    private static List<StoreType> storeTypes;
    private static List<AreaData> areaData;
    private static List<WebUrl> webUrls;
    private static List<AppConfig> appConfigs;


    /**
     * Parses the first value of the named config entry. For example, the line
     * "APP_CONFIG\tretry\t3\t5" gives 3. A missing entry, an empty value list or a non-numeric
     * first value gives -1, so a stored -1 looks the same as a failure.
     */
    public static int getAppConfigInt(final String appConfigName){
        int res = -1;
        List<String> appConfigVals = getAppConfig(appConfigName);
        if (null == appConfigVals) return res;
        try {
            res = Integer.parseInt(appConfigVals.get(0));
        } catch (NumberFormatException e){
        } catch (IndexOutOfBoundsException f){
        }
        return res;
    }



    /**
     * Returns the value list of the first entry whose name matches exactly, so later entries with
     * the same name are never reached. Returns null for an empty name, for lists not yet loaded,
     * or when no entry matches.
     */
    public static List<String> getAppConfig(final String appConfigName){
        List<String> res = null;
        if (StringUtils.isEmpty(appConfigName)){
            return res;
        }
        if (null == appConfigs || appConfigs.size() <= 0) return res;

        for(AppConfig appConfig: appConfigs){

            if (null != appConfig && StringUtils.isNotEmpty(appConfig.getName())
                    && appConfig.getName().equals(appConfigName)) {
                res =  appConfig.getValues();
                break;
            }
        }

        return res;
    }


    /**
     * Uses the same first-match and null rules as getAppConfig and returns the entry's second
     * column.
     */
    public static String getWebUrl(final String webUrlName){
        String res = null;
        if (StringUtils.isEmpty(webUrlName)){
            return res;
        }
        if (null == webUrls || webUrls.size() <= 0) return res;

        for(WebUrl webUrl: webUrls) {

            if (null != webUrl && StringUtils.isNotEmpty(webUrl.getName())
                    && webUrl.getName().equals(webUrlName)) {
                res =  webUrl.getUrl();
                break;
            }
        }

        return res;
    }

    /**
     * Matches entries the same way as getWebUrl but returns the entry's third column.
     */
    public static String getWebUrlExtra(final String webUrlName){
        String res = null;
        if (StringUtils.isEmpty(webUrlName)){
            return res;
        }
        if (null == webUrls || webUrls.size() <= 0) return res;

        for(WebUrl webUrl: webUrls) {

            if (null != webUrl && StringUtils.isNotEmpty(webUrl.getName())
                    && webUrl.getName().equals(webUrlName)) {
                res =  webUrl.getUrlExtra();
                break;
            }
        }

        return res;
    }

    /**
     * エリア一覧（読み込み前は null）
     */
    public static List<AreaData> getAreaData(){
        return areaData;
    }

    /**
     * 店舗種別一覧（読み込み前は null）
     */
    public static List<StoreType> getStoreTypes(){
        return storeTypes;
    }

    /**
     * Empties existing lists in place instead of replacing them, and creates them only on the
     * first call.
     */
    private static void clearMasterData(){
        if (null != storeTypes) {
            storeTypes.clear();
        } else {
            storeTypes = new ArrayList<>();
        }

        if (null != areaData) {
            areaData.clear();
        } else {
            areaData  = new ArrayList<>();
        }

        if (null != webUrls) {
            webUrls.clear();
        } else {
            webUrls  = new ArrayList<>();
        }

        if (null != appConfigs) {
            appConfigs.clear();
        } else {
            appConfigs  = new ArrayList<>();
        }

    }

    public static void loadMasterData(){

        InputStream is = null;

        // A file saved by saveMasterData takes precedence over the asset packaged with the app.
        if (!fileExists(appContext.getFilesDir() + "/ANDROID_master.csv" )) {
            try {
                is = appContext.getResources().getAssets().open("ANDROID_master.csv");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                is = appContext.openFileInput("ANDROID_master.csv");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Returning before clearMasterData keeps the previously loaded data when neither source
        // can be opened.
        if (null == is){
            Logger.logWarning("loadMasterData is == null");
            return;
        }

        // clear previous;
        clearMasterData();


        BufferedReader reader = null;

        final String DELIMITER = "\t";

        try {
            reader = new BufferedReader(new InputStreamReader(is, UTF_8_ENCODING));
            String line;
            String[] arrStr;
            // Lines with an unknown tag or the wrong column count are skipped without notice.
            // String.split drops trailing empty fields, so "WEB_URL\tk\turl\t" splits into 3 parts
            // and is skipped.
            while ((line = reader.readLine()) != null) {

                arrStr = line.split(DELIMITER);


                if (null != arrStr) {

                    // STORE_TYPE\t<typeNo>\t<typeName>
                    if (arrStr.length == 3 && "STORE_TYPE".equals(arrStr[0])) {
                        StoreType storeType = new StoreType(arrStr[1], arrStr[2]);
                        storeTypes.add(storeType);

                    } else
                        // AREA_DATA\t<areaCode>\t<areaName>
                        if (arrStr.length == 3 && "AREA_DATA".equals(arrStr[0])) {
                            AreaData areaDataElement = new AreaData(arrStr[1], arrStr[2]);
                            areaData.add(areaDataElement);
                        } else
                            // WEB_URL\t<keyName>\t<url>\t<urlExtra>
                            if (arrStr.length == 4 && "WEB_URL".equals(arrStr[0])) {
                                WebUrl webUrl = new WebUrl(arrStr[1], arrStr[2], arrStr[3]);
                                webUrls.add(webUrl);
                            } else
                                // APP_CONFIG\t<keyName>\t<val1>\t<val2>\t<val3>\t...
                                if (arrStr.length >= 3 && "APP_CONFIG".equals(arrStr[0])) {
                                    AppConfig appConfig;

                                    final List<String> values =
                                            Arrays.asList(Arrays.copyOfRange(arrStr, 2, arrStr.length));
                                    appConfig = new AppConfig(arrStr[1], values);
                                    appConfigs.add(appConfig);
                                }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces the internal copy with the given text, encoded in the platform default charset.
     * Null or empty text is ignored and leaves the old file in place. The in-memory lists change
     * only on the next call to loadMasterData.
     */
    public static void saveMasterData(String masterData) {
        if (StringUtils.isEmpty(masterData)) return;

        FileOutputStream fos = null;
        try {
            fos = appContext.openFileOutput("ANDROID_master.csv", Context.MODE_PRIVATE);
            fos.write(masterData.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(null != fos) {
                try{
                    fos.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
    }


}
