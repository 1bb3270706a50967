/*
 * Holds the build being edited in static state: points for each of the seven attributes, the
 * chosen perk list, the derived level, and the current save name and saved flag. Setting points or
 * perks recomputes the level through updateLevel. Builds are written with Java serialization: a
 * named save stores the point map and perk list under the same file name in two external
 * directories, while saveTemp and restoreTemp keep a four-file snapshot in the cache directory,
 * and restoring it refreshes the UI and notifies loadListener. The I/O methods catch and print
 * every exception instead of reporting failure.
 */
package io.evbetro.fallout4builder;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import timber.log.Timber;

/**
 * Manages data for perks
 *
 */
public class PerkDataManager {
    // Static Data

    public static OnBuildLoadedListener loadListener;

    /**
     * Order matters: setAllPoints maps array positions to these names in this sequence.
     */
    public static final String[] attributeNames = {"strength", "perception", "endurance",
            "charisma", "intelligence", "agility", "luck"};

    /**
     * Marks the current build as tied to a named save; when true, saveTemp also rewrites that
     * save.
     */
    protected static Boolean isSaved = false;

    protected static String saveName = null;

    protected static HashMap<String, Integer> pointMap = new HashMap<>();

    protected static List<PerkModel.Perk> perks = new LinkedList<PerkModel.Perk>();

    /**
     * Derived value kept in step by updateLevel; it starts at 1 even though updateLevel would give
     * 0 for the initial seven points and no perks.
     */
    protected static int level;

    static {

        Timber.i("Looping through point map: ");

        for (String attr : attributeNames) {
            // Every attribute starts at 1, for a total of 7.
            pointMap.put(attr, 1);
            Timber.i("%s contains %d points", attr, pointMap.get(attr));
        }

        level = 1;

    }


    // End Static Data

    /**
     * Public Methods
     */
    public static int getPoints(String attribute) {

        // A name that is not a key gives null, and unboxing it throws NullPointerException.
        return pointMap.get(attribute).intValue();
    }

    public static int setPoints(String attribute, int newVal) {
        // The attribute must already have a value: put returns null for a new key, and unboxing
        // that into int throws after the map has already changed.
        int previous = pointMap.put(attribute, newVal);
        // The level is recomputed after the put, so it is based on the new value.
        updateLevel();
        return previous;
    }

    /**
     * Returns the resource ID for a given resource name
     */
    public static int getResourceId(String name, Context context) {

        // getIdentifier returns 0 when no id with that name exists in this package.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Returns the listener for build loads
     */
    public static OnBuildLoadedListener getLoadListener() {
        return loadListener;
    }

    /**
     * Saves a build to a file
     */
    public static void saveBuild(Context context, String saveName) {
        try {

            // The name is recorded before any file work, so it stays set even if writing fails.
            PerkDataManager.saveName = saveName;

            File directory = new File(context.getExternalFilesDir("build-saves").toString());

            if (!directory.exists()) {
                directory.mkdir();
            }

            File file = new File(directory, saveName);

            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // The point map goes to build-saves under the given name; loadBuild and listSaves read
            // that directory.
            oos.writeObject(pointMap);
            oos.close();


            File perkDirectory = new File(context.getExternalFilesDir("perk-saves").toString());

            if (!directory.exists()) {
                directory.mkdir();
            }

            file = new File(perkDirectory, saveName);

            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            // ObjectOutputStream needs the list and every perk in it to be Serializable; otherwise
            // the write throws and is caught below.
            oos.writeObject(perks);
            oos.close();

            // Set only after both files are written; an exception skips it.
            PerkDataManager.isSaved = true;
        } catch (Exception e) {
            // Failures are only printed, and callers get no signal.
            e.printStackTrace();
        }

    }

    public static void setPerks(List<PerkModel.Perk> perkList) {
        // The caller's list is kept as is, not copied, and the level is recomputed from its
        // current size.
        PerkDataManager.perks = perkList;
        updateLevel();
    }

    public static void setSaved(boolean state) {
        isSaved = state;
    }

    /**
     * Assigns multiple values to SPECIAL attributes without renaming the player build.
     * Note: ranks must hold a value for each of the 7 attributes
     */

    public static void setAllPoints(int[] ranks) {
        int i = 0;
        for (String name : attributeNames) {
            // ranks[i] pairs with attributeNames[i]; fewer than seven entries throws
            // ArrayIndexOutOfBoundsException after the earlier puts, and extra entries are
            // ignored.
            pointMap.put(name, ranks[i]);
            i++;
        }
        updateLevel();
    }

    /**
     * Returns a list of saved files
     */

    public static String[] listSaves(Context context) {

        // File.list returns null if the directory does not exist or cannot be read.
        return context.getExternalFilesDir("build-saves").list();
    }

    public static void clearSaveName() {
        saveName = null;
    }


    /**
     * Saves the temporary build to cache directory.
     */
    public static void saveTemp(Context context) {

        // A build tied to a named save is rewritten under that name before the snapshot is taken.
        if (isSaved) {
            Timber.i("isSaved is TRUE");
            saveBuild(context, saveName);
        }

        try {
            // Handle the point map
            File directory = new File(context.getExternalCacheDir().toString());

            if (!directory.exists()) {
                directory.mkdir();
            }

            // These four cache file names must match the ones restoreTemp reads back.
            File file = new File(directory, "tmpSaveFile");

            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(pointMap);
            oos.close();

            // Handle the perks
            file = new File(directory, "tmpSaveFile" + "-perks");

            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(perks);
            oos.close();

            // Handle the isSaved boolean
            file = new File(directory, "build-state");
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            // Written as a Boolean object, which restoreTemp casts back to Boolean.
            oos.writeObject(isSaved);
            oos.close();

            // Handle the build name
            file = new File(directory, "build-name");
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            // saveName may be null; the null is serialized and comes back as null in restoreTemp.
            oos.writeObject(saveName);
            oos.close();

            Timber.i("SAVE SAVENAME IS: "+ saveName);

            for (String name : directory.list()) {
                Timber.i("save name: " + name);
            }



        } catch ( Exception e ) {
            e.printStackTrace();
        }


    }

    /**
     * Loads a build into the PointMap
     */

    public static void loadBuild(Context context, String saveName) {

        try {

            // Set before reading, so a failed load still changes the save name.
            PerkDataManager.saveName = saveName;

            // Handle the point map
            File directory = new File(context.getExternalFilesDir("build-saves").toString());

            File file = new File(directory, saveName);

            FileInputStream fis = new FileInputStream(file);

            ObjectInputStream ois = new ObjectInputStream(fis);
            // Unchecked cast: the file must hold what saveBuild wrote, or the exception ends the
            // load in the catch below.
            pointMap = (HashMap<String, Integer>) ois.readObject();
            ois.close();

            // Handle the perks
            directory = new File(context.getExternalFilesDir("perk-saves").toString());

            file = new File(directory, saveName);

            fis = new FileInputStream(file);

            ois = new ObjectInputStream(fis);
            // The two reads are separate, so a failure here leaves the new points alongside the
            // earlier perks.
            perks = (List<PerkModel.Perk>) ois.readObject();
            ois.close();

            PerkDataManager.isSaved = true;

        } catch (Exception e ) {
            e.printStackTrace();
        }

    }

    public static String getSaveName() {
        return saveName;
    }


    public static List<PerkModel.Perk> loadPerks(Context context, String saveName) {
        // Stays null if the file is missing or cannot be read, and that null is returned.
        List<PerkModel.Perk> perks = null;

        try {
            File directory = new File(context.getExternalFilesDir("perk-saves").toString());

            File file = new File(directory, saveName);

            FileInputStream fis = new FileInputStream(file);

            ObjectInputStream ois = new ObjectInputStream(fis);
            perks = (List<PerkModel.Perk>) ois.readObject();
            ois.close();

        } catch (Exception e ) {
            e.printStackTrace();
        }

        return perks;
    }

    public static void restoreTemp(Context context) {

        try {
            // Handle the point map
            File directory = new File(context.getExternalCacheDir().toString());

            File file = new File(directory, "tmpSaveFile");

            // With no cache snapshot there is nothing to restore, and the current state is left
            // untouched.
            if (!file.exists() || !file.isFile()) {
                return;
            }

            Timber.i("cache file exists");

            FileInputStream fis = new FileInputStream(file);

            ObjectInputStream ois = new ObjectInputStream(fis);
            // Later files are read after this replaces pointMap, so a failure partway leaves a mix
            // of restored and current state.
            pointMap = (HashMap<String, Integer>) ois.readObject();
            ois.close();

            // Handle the perks
            file = new File(directory, "tmpSaveFile" + "-perks");

            fis = new FileInputStream(file);

            ois = new ObjectInputStream(fis);
            perks = (List<PerkModel.Perk>) ois.readObject();
            ois.close();

            // Handle the save state
            file = new File(directory, "build-state");

            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Content that is not a Boolean throws ClassCastException, which is caught below.
            isSaved = ((Boolean) ois.readObject()).booleanValue();
            ois.close();

            // Handle the build name
            file = new File(directory, "build-name" );
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            saveName = (String) ois.readObject();

            ois.close();

            // The level is recomputed only after both points and perks are restored.
            updateLevel();



            Timber.i("LOAD SAVENAME IS: "+saveName);

            // Update the UI
            SpecialBarsFragment.updateBars(pointMap);
            PerkDataFragment.resetPerkModel();


            // The listener is optional and is notified last.
            if (loadListener != null) {
                loadListener.onBuildLoaded();
            }



        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

    // End Public Methods

    // Getters and Setters

    public static List<PerkModel.Perk> getPerks() {
        return perks;
    }

    public static HashMap<String, Integer> getPointMap() {
        // Returns the live map, so changes made through it bypass updateLevel.
        return pointMap;
    }

    public static int getTotalPoints() {
        int total = 0;

        for (String str : attributeNames) {
            // Unboxing throws if any attribute is missing from the map, which can happen after
            // loading a map without all seven keys.
            total = total + pointMap.get(str);
        }

        return total;

    }


    public static boolean isMaxPoints() {


        // The limit is 28 total points, e.g. all seven attributes at 4.
        if (getTotalPoints() >= 28) {
            Timber.i("max attr points reached");
            return true;
        }

        return false;
    }

    public static int getLevel() {
        return level;
    }

    /**
     * The level is the number of perks taken plus any points above 28; the local variable shadows
     * the static field until the final assignment.
     */
    public static void updateLevel() {

        int level = 0;

        int perksTaken = getPerks().size();

        int totalPoints = getTotalPoints();

        // perk points determine level

        level = level + perksTaken;

        // extra special points eat out of level points

        int extraPoints = 28 - totalPoints;

        if (extraPoints < 0) {
            // Subtracting the negative shortfall adds the overflow: 6 perks and 30 points give
            // extraPoints −2 and level 8, while 25 points add nothing and give 6.
            level = level - extraPoints;
        }


        Timber.d("resolved level is: " + Integer.toString(level));

        PerkDataManager.level = level;
        Timber.d("Datamanger level is: " + Integer.toString(PerkDataManager.level));

    }


    // End Getters and Setters

    // Listeners
    public interface OnBuildLoadedListener {
        /**
         * Called by restoreTemp after a cached build is restored and the UI refreshed.
         */
        void onBuildLoaded();
    }
}
