/*
 * Drives the whole app under Robolectric. Photos are inserted into the shadow MediaStore, the app
 * is launched as the launcher would launch it, and each test walks the screens by taking the next
 * started intent and building that activity itself. Static state in DataManager, SignInActivity
 * and Picasso outlives any activity, so freshProcess resets it by reflection before every test.
 * The app's files carry the rest of the state: one conf per album listing backed-up ids,
 * "settings" holding the album position and then the ids still to upload, and "<album>_drive"
 * naming the Drive folder. Background work is awaited by pumping the paused main looper while
 * sleeping.
 */
package com.elrozo.indrive.photobackup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PhotoBackupTest {

    private Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        restartProcess();
        // Robolectric's native graphics look their Java classes up once, when a file descriptor is
        // first decoded, and abort when two threads do it at once: do it here, on the main thread,
        // before Picasso's and the backup's threads decode.
        File warmUp = new File(app.getCacheDir(), "warm-up.png");
        Files.write(warmUp.toPath(), png(Color.BLACK));
        FileInputStream in = new FileInputStream(warmUp);
        // The 4×4 black PNG is decoded only for this side effect; the bitmap is thrown away.
        BitmapFactory.decodeFileDescriptor(in.getFD());
        in.close();
    }

    // What a new process of the app starts with: no cached albums, settings or client.
    private static void restartProcess() throws Exception {
        setStatic(DataManager.class, "albums", new ArrayList<Album>());
        setStatic(DataManager.class, "toUpload", new ArrayList<Integer>());
        setStatic(DataManager.class, "settings", null);
        // Field names must match DataManager's private statics exactly: getDeclaredField throws
        // NoSuchFieldException if one is renamed, which fails every test in @Before.
        setStatic(DataManager.class, "albumId", 0);
        DataManager.selectedImages.clear();
        SignInActivity.mGoogleApiClient = null;
        // Dropping Picasso's singleton makes the next use of Picasso build a new instance, with an
        // empty cache, for this test's application.
        setStatic(Picasso.class, "singleton", null);
    }

    /**
     * set(null, …) works only for static fields, and setAccessible lets private ones be written.
     * The value must fit the field's type: 0 is boxed to Integer, so albumId must be an int or
     * Integer field.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * PNG is lossless, and its quality argument is ignored, so decoding the bytes gives back
     * exactly this colour at pixel (0,0), which pixel() compares.
     */
    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    // A photo of one colour in the device's MediaStore, in the bucket of that name; returns its id.
    private int photo(String bucket, int color) throws Exception {
        ContentValues v = new ContentValues();
        // nanoTime keeps display names distinct when several photos go into one bucket.
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.nanoTime() + ".png");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The directory named by RELATIVE_PATH, with its trailing slash, becomes the photo's
        // bucket, and that bucket is the album the app shows.
        v.put(MediaStore.Images.Media.RELATIVE_PATH, bucket + "/");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        OutputStream out = app.getContentResolver().openOutputStream(uri);
        out.write(png(color));
        out.close();
        // The row id is the last segment of the returned content URI; for example,
        // …/images/media/12 gives 12. Confs and settings store these ids.
        return Integer.parseInt(uri.getLastPathSegment());
    }

    private void addGoogleAccount() {
        // The GoogleApiClient stub connects only when an account of type "com.google" exists; this
        // name is the one the logout dialog shows.
        shadowOf(AccountManager.get(app)).addAccount(new Account("ana@example.com", "com.google"));
    }

    private File file(String name) {
        return new File(app.getFilesDir(), name);
    }

    private static String read(File f) throws Exception {
        // A missing file reads as "", so a conf that was never written compares equal to an empty
        // one.
        return f.exists() ? Tools.getStringFromFile(f) : "";
    }

    private static void write(File f, String s) throws Exception {
        Files.write(f.toPath(), s.getBytes());
    }

    /**
     * Polls up to 1000 times. Each pass advances the paused main looper's clock by 10 ms and
     * sleeps 10 ms so background threads can run, about 10 s in all. It then asserts, so a
     * condition that never held fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    // Lets the main looper and the backup's thread run on for half a second.
    private static void settle() throws InterruptedException {
        // idle() runs only the tasks already due and leaves the looper clock where it is, unlike
        // the idleFor calls in waitFor.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Intent nextStarted() {
        // Pops the intent, so each started activity is consumed once; gives null when none is
        // left.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Asserts that the next intent targets cls, then builds that activity from it; setup() runs
     * create, start and resume.
     */
    private <T extends Activity> ActivityController<T> follow(Class<T> cls) {
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    /**
     * Checks that the manifest's launcher entry is MainActivity, so tests start where a user
     * would.
     */
    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * The index in DataManager's album list is the grid position, and it is also the number the
     * app writes at the head of settings.
     */
    private static int position(Activity a, String album) {
        ArrayList<Album> albums = DataManager.getAlbums(a);
        for (int i = 0; i < albums.size(); i++)
            if (albums.get(i).getName().equals(album))
                return i;
        throw new AssertionError("no album " + album);
    }

    private static GridView grid(Activity a, int id) {
        return (GridView) a.findViewById(id);
    }

    private PhotosChooserActivity openAlbum(String album) {
        MainActivity main = launch();
        grid(main, R.id.galleryGrid).performItemClick(null, position(main, album), 0);
        return follow(PhotosChooserActivity.class).get();
    }

    // From the chooser's button through sign-in to the backup screen.
    private ActivityController<BackupActivity> backUp(PhotosChooserActivity chooser, int button) {
        chooser.findViewById(button).performClick();
        follow(SignInActivity.class);
        // Runs the stub client's posted connect, whose onConnected starts BackupActivity; without
        // this step there would be no intent for the next follow() yet.
        shadowOf(Looper.getMainLooper()).idle();
        return follow(BackupActivity.class);
    }

    /**
     * Done only when the conf holds count ids and SuccessActivity has been started. Peeking leaves
     * that intent queued, so nextStarted() then consumes it, and a later follow() in the same test
     * does not find it first.
     */
    private void awaitBackedUp(String album, int count) throws Exception {
        final File conf = file(album);
        waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return Tools.getConfLength(conf) == count && next != null
                    && next.getComponent().getClassName().equals(SuccessActivity.class.getName());
        });
        nextStarted();
    }

    private File[] driveFolders(String album) {
        // Matches only this album's folders; for example, "Camera-" picks Camera's folders. A null
        // from listFiles becomes an empty array.
        File[] folders = app.getDir("drive", Context.MODE_PRIVATE).listFiles((d, n) -> n.startsWith(album + "-"));
        return folders == null ? new File[0] : folders;
    }

    private static View cell(MainActivity main, String album) {
        // Asks the adapter for a fresh view instead of the one on screen, so the grid needs no
        // layout.
        return grid(main, R.id.galleryGrid).getAdapter().getView(position(main, album), null, grid(main, R.id.galleryGrid));
    }

    private static int pixel(ImageView v) {
        // The cast throws unless the image was set as a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void albumGridShowsEachAlbum() throws Exception {
        int first = photo("Camera Roll", Color.RED);
        photo("Camera Roll", Color.GREEN);
        photo("Camera Roll", Color.BLUE);
        int only = photo("Trip", Color.YELLOW);
        // Camera Roll has one of its three photos in the conf, which gives 1/3 or 33%. Trip's only
        // photo is done, which gives 100%.
        write(file("Camera Roll"), first + " ");
        write(file("Trip"), only + " ");

        MainActivity main = launch();
        assertEquals(2, grid(main, R.id.galleryGrid).getAdapter().getCount());
        View roll = cell(main, "Camera Roll");
        View trip = cell(main, "Trip");
        assertEquals("Camera", ((TextView) roll.findViewById(R.id.tvGallery)).getText().toString());
        assertEquals("33% backed up", ((TextView) roll.findViewById(R.id.tvGalleryStatus)).getText().toString());
        assertEquals("100% backed up", ((TextView) trip.findViewById(R.id.tvGalleryStatus)).getText().toString());
        // The cover is the newest photo still to back up; a finished album shows done2.
        final ImageView rollCover = roll.findViewById(R.id.ivGallery);
        final ImageView tripCover = trip.findViewById(R.id.ivGallery);
        int done2 = BitmapFactory.decodeResource(main.getResources(), R.drawable.done2).getPixel(0, 0);
        // Picasso loads the covers on its own threads, so the pixels are polled until both have
        // arrived.
        waitFor(() -> pixel(rollCover) == Color.BLUE && pixel(tripCover) == done2);
        // The album scan leaves no MediaStore cursor open.
        for (Throwable open : ShadowCloseGuard.getErrors())
            assertFalse(Arrays.toString(open.getStackTrace()).contains("DataManager"));
    }

    // The status colour: under 33% low, from 33% medium, from 66% high.
    @Test
    public void statusColourFollowsTheBounds() throws Exception {
        // Backed-up shares of 1/4 = 25%, 1/3 = 33% and 2/3 = 66% give one case under 33% and one
        // exactly at each lower bound, so they map to low, medium and high in turn.
        String[] albums = { "Quarter", "Third", "TwoThirds" };
        int[] backedUp = { 1, 1, 2 };
        int[] sizes = { 4, 3, 3 };
        for (int a = 0; a < albums.length; a++) {
            String conf = "";
            for (int i = 0; i < sizes[a]; i++) {
                int id = photo(albums[a], Color.RED);
                // The first backedUp[a] ids of each album go into its conf.
                if (i < backedUp[a])
                    conf += id + " ";
            }
            write(file(albums[a]), conf);
        }
        MainActivity main = launch();
        int[] colours = { R.color.low, R.color.medium, R.color.high };
        for (int a = 0; a < albums.length; a++) {
            ColorDrawable status = (ColorDrawable) cell(main, albums[a]).findViewById(R.id.tvGalleryStatus).getBackground();
            assertEquals(albums[a], main.getResources().getColor(colours[a]), status.getColor());
        }
    }

    @Test
    public void openingAnAlbumSavesItAndOpensTheChooser() throws Exception {
        photo("Camera", Color.RED);
        photo("Screenshots", Color.GREEN);
        int done = photo("Trip", Color.BLUE);
        write(file("Trip"), done + " ");

        MainActivity main = launch();
        // Trip's only photo is already in its conf, so the app refuses with a toast and starts
        // nothing.
        grid(main, R.id.galleryGrid).performItemClick(null, position(main, "Trip"), 0);
        assertEquals("Selected album is already backed up", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        int screenshots = position(main, "Screenshots");
        grid(main, R.id.galleryGrid).performItemClick(null, screenshots, 0);
        assertEquals(PhotosChooserActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening an album writes its grid position and a space to settings, with no ids yet.
        assertEquals(screenshots + " ", read(file("settings")));
    }

    @Test
    public void tappingATileTogglesItsSelection() throws Exception {
        photo("Camera", Color.RED);
        photo("Camera", Color.GREEN);
        photo("Camera", Color.BLUE);
        PhotosChooserActivity chooser = openAlbum("Camera");
        GridView tiles = grid(chooser, R.id.chooserGrid);
        assertEquals(3, tiles.getAdapter().getCount());

        // Taps on tiles 2, 0 and 2: tile 2 is picked and then unpicked, which leaves only tile 0
        // selected.
        tiles.performItemClick(null, 2, 0);
        tiles.performItemClick(null, 0, 0);
        tiles.performItemClick(null, 2, 0);
        assertEquals(1, DataManager.selectedImages.size());
        ImageView picked = tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.photo);
        ImageView left = tiles.getAdapter().getView(2, null, tiles).findViewById(R.id.photo);
        // A selected tile is dimmed to alpha 64 over a bitmap background; an unselected one keeps
        // full alpha 255 and has no background.
        assertEquals(64, picked.getImageAlpha());
        assertTrue(picked.getBackground() instanceof BitmapDrawable);
        assertEquals(255, left.getImageAlpha());
        assertNull(left.getBackground());
    }

    @Test
    public void backUpAllListsEveryPhotoLeftAndSignsIn() throws Exception {
        int a = photo("Camera", Color.RED);
        int b = photo("Camera", Color.GREEN);
        int c = photo("Camera", Color.BLUE);
        write(file("Camera"), a + " ");
        PhotosChooserActivity chooser = openAlbum("Camera");

        chooser.findViewById(R.id.backUpAll).performClick();
        // a is already in the conf, so only c and b are listed, in the chooser's order, after the
        // album position.
        assertEquals(position(chooser, "Camera") + " " + c + " " + b + " ", read(file("settings")));
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The chooser finishes itself once sign-in has started.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void backUpSelectedListsTheChosenPhotos() throws Exception {
        int a = photo("Camera", Color.RED);
        photo("Camera", Color.GREEN);
        int c = photo("Camera", Color.BLUE);
        PhotosChooserActivity chooser = openAlbum("Camera");

        chooser.findViewById(R.id.backUpSelected).performClick();
        // With nothing selected, the button only shows a toast.
        assertEquals("Empty selection", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // Tile 2 holds a and tile 0 holds c. They are tapped in that order, and settings keeps the
        // tap order: a, then c.
        grid(chooser, R.id.chooserGrid).performItemClick(null, 2, 0);
        grid(chooser, R.id.chooserGrid).performItemClick(null, 0, 0);
        chooser.findViewById(R.id.backUpSelected).performClick();
        assertEquals(position(chooser, "Camera") + " " + a + " " + c + " ", read(file("settings")));
        assertEquals(SignInActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void signInConnectsThenOpensTheBackup() throws Exception {
        addGoogleAccount();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertTrue(SignInActivity.mGoogleApiClient.isConnected());
        assertEquals(BackupActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void signInWithoutAccountShowsTheErrorAndNoBackup() {
        Robolectric.buildActivity(SignInActivity.class).setup();
        // Runs the posted connect: with no account the stub reports SIGN_IN_REQUIRED without a
        // resolution, so onConnectionFailed takes the error-dialog branch.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(SignInActivity.mGoogleApiClient.isConnected());
        assertNull(nextStarted());
    }

    @Test
    public void backupUploadsEachPhotoIntoTheAlbumFolder() throws Exception {
        addGoogleAccount();
        int a = photo("Camera", Color.RED);
        int b = photo("Camera", Color.GREEN);
        BackupActivity backup = backUp(openAlbum("Camera"), R.id.backUpAll).get();
        awaitBackedUp("Camera", 2);

        File[] folders = driveFolders("Camera");
        assertEquals(1, folders.length);
        for (int id : new int[] { a, b }) {
            // Each photo is stored as picture_<id> in JPEG form, whatever its source format; FF D8
            // is the JPEG start-of-image marker.
            byte[] jpeg = Files.readAllBytes(new File(folders[0], "picture_" + id).toPath());
            assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, new byte[] { jpeg[0], jpeg[1] });
        }
        // Camera_drive ends with the folder's name, which later backups use to find the folder
        // again.
        assertTrue(read(file("Camera_drive")).endsWith(folders[0].getName()));
        // Once every photo is uploaded, settings keeps only the album id.
        assertEquals(DataManager.getAlbumId(backup) + " ", read(file("settings")));
        // With 2 of 2 photos done, progress reads 2 and the label shows 0 left at 100%.
        assertEquals(2, ((ProgressBar) backup.findViewById(R.id.pbLoading)).getProgress());
        assertEquals("0 file(s) remaining : 100% done", ((TextView) backup.findViewById(R.id.tvLoading)).getText().toString());
    }

    // The album's Drive folder is kept for later backups, and made anew once trashed or missing.
    @Test
    public void backupReusesItsFolderUntilItIsGone() throws Exception {
        addGoogleAccount();
        // Four photos, one more backed up per round. Backed-up ids leave the album, so tile 0 is
        // always the newest photo not yet done, and the conf grows to 1, 2, 3 and then 4 ids.
        for (int i = 0; i < 4; i++)
            photo("Camera", Color.RED);
        backUpNewest(1);
        File kept = driveFolders("Camera")[0];
        backUpNewest(2);
        assertArrayEquals(new File[] { kept }, driveFolders("Camera"));
        assertEquals(2, kept.list().length);

        // Moving the folder into drive/trash makes it count as trashed, so round 3 creates a new
        // folder holding only its one photo.
        File trash = new File(app.getDir("drive", Context.MODE_PRIVATE), "trash");
        trash.mkdirs();
        Files.move(kept.toPath(), new File(trash, kept.getName()).toPath());
        backUpNewest(3);
        File remade = driveFolders("Camera")[0];
        assertNotEquals(kept.getName(), remade.getName());
        assertEquals(1, remade.list().length);
        assertTrue(read(file("Camera_drive")).endsWith(remade.getName()));

        // Deleting the folder outright makes it missing, and round 4 again creates exactly one new
        // folder.
        for (File f : remade.listFiles())
            f.delete();
        remade.delete();
        backUpNewest(4);
        assertEquals(1, driveFolders("Camera").length);
        assertEquals(1, driveFolders("Camera")[0].list().length);
        assertTrue(read(file("Camera_drive")).endsWith(driveFolders("Camera")[0].getName()));
    }

    // A failed upload ends the backup without success; the photo is not recorded and stays to upload.
    @Test
    public void aFailedUploadStaysToUpload() throws Exception {
        addGoogleAccount();
        int a = photo("Camera", Color.RED);
        int b = photo("Camera", Color.GREEN);
        // A folder where the oldest photo's file would go makes its upload, the last one, fail.
        new File(app.getDir("drive", Context.MODE_PRIVATE), "Camera-kept/picture_" + a).mkdirs();
        // Camera_drive names Camera-kept, so the backup writes into that folder and runs into the
        // directory set up there.
        write(file("Camera_drive"), "DriveId:Camera-kept");
        final ActivityController<BackupActivity> backup = backUp(openAlbum("Camera"), R.id.backUpAll);
        // Waits for the activity to finish itself after the failure, then destroys it and lets the
        // upload thread end.
        waitFor(() -> backup.get().isFinishing());
        backup.destroy();
        settle();
        assertEquals("a fatal error occurred on picture 1", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // Only b, which is uploaded first, reaches the conf; a stays listed in settings after the
        // album id.
        assertEquals(b + " ", read(file("Camera")));
        assertEquals(DataManager.getAlbumId(backup.get()) + " " + a + " ", read(file("settings")));
    }

    /**
     * One round: open Camera, pick tile 0, back it up and wait until the conf holds backedUp ids.
     * The Google account must already exist.
     */
    private void backUpNewest(int backedUp) throws Exception {
        PhotosChooserActivity chooser = openAlbum("Camera");
        grid(chooser, R.id.chooserGrid).performItemClick(null, 0, 0);
        backUp(chooser, R.id.backUpSelected);
        awaitBackedUp("Camera", backedUp);
    }

    @Test
    public void cancelStopsTheBackupAndKeepsWhatIsLeft() throws Exception {
        addGoogleAccount();
        int[] ids = new int[6];
        for (int i = 0; i < ids.length; i++)
            ids[i] = photo("Camera", Color.RED);
        openAlbum("Camera").findViewById(R.id.backUpAll).performClick();
        follow(SignInActivity.class);
        // Only create() runs on BackupActivity, so cancel is pressed before the activity is
        // started or resumed.
        ActivityController<BackupActivity> backup = Robolectric.buildActivity(BackupActivity.class, nextStarted()).create();

        backup.get().findViewById(R.id.cancelBackUp).performClick();
        assertTrue(backup.get().isFinishing());
        backup.destroy();
        settle();
        assertNull(nextStarted());
        // Each photo is either recorded as done or still listed after the album id in settings.
        List<String> done = Arrays.asList(read(file("Camera")).split(" "));
        List<String> left = Arrays.asList(read(file("settings")).split(" "));
        // A cancel this early leaves at least one id after the album id.
        assertTrue(left.size() > 1);
        // != works as exclusive or here: each id must sit in exactly one of the two lists, never
        // lost and never in both.
        for (int id : ids)
            assertTrue(done.contains("" + id) != left.subList(1, left.size()).contains("" + id));
    }

    @Test
    public void aRestartedBackupGoesOnWithWhatIsLeft() throws Exception {
        addGoogleAccount();
        photo("Camera", Color.RED);
        int a = photo("Trip", Color.GREEN);
        photo("Trip", Color.BLUE);
        int c = photo("Trip", Color.YELLOW);
        PhotosChooserActivity chooser = openAlbum("Trip");
        int trip = position(chooser, "Trip");
        grid(chooser, R.id.chooserGrid).performItemClick(null, 0, 0);
        grid(chooser, R.id.chooserGrid).performItemClick(null, 2, 0);
        chooser.findViewById(R.id.backUpSelected).performClick();

        // Wiping the statics makes DataManager read the album id and toUpload back from the
        // settings file, as after the process was killed.
        restartProcess();
        assertEquals(trip, DataManager.getAlbumId(chooser));
        assertEquals("[" + c + ", " + a + "]", DataManager.getToUpload(chooser).toString());
        // The static client is null at this point, yet by the end it is connected, so
        // BackupActivity gets its client without SignInActivity.
        Robolectric.buildActivity(BackupActivity.class).setup();
        awaitBackedUp("Trip", 2);
        assertTrue(SignInActivity.mGoogleApiClient.isConnected());
        // Ids enter the conf in upload order, c then a.
        assertEquals(c + " " + a + " ", read(file("Trip")));
    }

    @Test
    public void successButtonsCloseAndOpenDrive() {
        SuccessActivity success = Robolectric.buildActivity(SuccessActivity.class).setup().get();
        success.findViewById(R.id.quit).performClick();
        assertTrue(success.isFinishing());

        success = Robolectric.buildActivity(SuccessActivity.class).setup().get();
        success.findViewById(R.id.goDrive).performClick();
        assertTrue(success.isFinishing());
        // With no Drive app installed, goDrive still finishes the screen but starts nothing.
        assertNull(nextStarted());

        // Registers a launcher activity for the Drive package so the shadow package manager
        // resolves it, and goDrive then starts it.
        Intent drive = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.google.android.apps.docs");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.google.android.apps.docs";
        info.activityInfo.name = "com.google.android.apps.docs.app.Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(drive, info);
        success = Robolectric.buildActivity(SuccessActivity.class).setup().get();
        success.findViewById(R.id.goDrive).performClick();
        assertEquals("com.google.android.apps.docs", nextStarted().getComponent().getPackageName());
        assertTrue(success.isFinishing());
    }

    @Test
    public void logoutAsksThenDisconnectsTheAccount() throws Exception {
        addGoogleAccount();
        photo("Camera", Color.RED);
        // With no client yet, the button stays hidden.
        assertEquals(View.INVISIBLE, launch().findViewById(R.id.bLogout).getVisibility());
        // Signing in sets the static client that MainActivity reads.
        Robolectric.buildActivity(SignInActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = launch();
        View logout = main.findViewById(R.id.bLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Disconnect account ana@example.com from Google Drive ?", shadowOf(dialog).getMessage().toString());
        // The negative button leaves the client connected.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SignInActivity.mGoogleApiClient.isConnected());

        logout.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button drops the client altogether and hides the button again.
        assertNull(SignInActivity.mGoogleApiClient);
        assertEquals(View.INVISIBLE, logout.getVisibility());
    }

    // A conf lists the backed-up ids: they leave the album; ids no longer in MediaStore leave the conf.
    @Test
    public void albumConfsAreCleanedAgainstMediaStore() throws Exception {
        int a = photo("Camera", Color.RED);
        int b = photo("Camera", Color.GREEN);
        photo("Trip", Color.BLUE);
        // No photo has the ids 999 or 998, so they are dropped from the confs.
        write(file("Camera"), "999 " + a + " ");
        write(file("Trip"), "998 ");
        // get() without setup() creates the activity without running onCreate, so load() is called
        // by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        DataManager.load(main);
        assertEquals("[" + b + "]", DataManager.getAlbums(main).get(position(main, "Camera")).getImgIds().toString());
        // a stays in Camera's conf and leaves the album, so b is the only photo left, and the conf
        // counts one id.
        assertEquals(a + " ", read(file("Camera")));
        assertEquals(1, Tools.getConfLength(file("Camera")));
        // A conf left empty counts no backed-up photo.
        assertEquals("", read(file("Trip")));
        assertEquals(0, Tools.getConfLength(file("Trip")));
        assertEquals(0, Tools.getConfLength(file("missing")));
    }
}
