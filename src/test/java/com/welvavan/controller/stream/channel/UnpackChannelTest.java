package com.welvavan.controller.stream.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.compressor.utils.xapk.XapkFileUtils;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadRecordCache;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Downloaded zip, xapk and hpk packages are unpacked by their chains: top-level apks apart, the rest under the storage base. */
@RunWith(RobolectricTestRunner.class)
public class UnpackChannelTest {

    private static final byte[] APK = "not really an apk".getBytes();
    private static final byte[] OBB = "game data".getBytes();

    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private File dir;

    private static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        server = TestSetup.server("/", ex -> TestSetup.reply(ex, 200, files.get(ex.getRequestURI().getPath())));
        TestSetup.downloads();
        dir = Files.createTempDirectory("pkg").toFile();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DataSource<File> download(String path, FileType type) throws Exception {
        Order order = Order.Builder.newBuilder().setPath(dir.getPath()).setFileName(path.substring(1))
                .setFileType(type).addLink(TestSetup.base(server) + path, Link.ReaderType.NORMAL).build();
        DataSource<File> source = StreamManager.getInstance().startOrder(order);
        TestSetup.finish(source);
        return source;
    }

    private static File base() {
        return new File(StorageUtils.getBaseDir(AppContext.getInstance().getContext()));
    }

    @Test
    public void zipPackageGivesItsApkAsAppApkAndUnpacksTheRestUnderTheStorageBase() throws Exception {
        files.put("/pack.zip", zip("game.apk", new String(APK), "hlxgame/obb/main.obb", new String(OBB)));

        DataSource<File> source = download("/pack.zip", FileType.ZIP);

        assertTrue(source.hasResult());
        assertEquals("app.apk", source.getResult().getName());
        assertArrayEquals(APK, Files.readAllBytes(source.getResult().toPath()));
        assertArrayEquals(OBB, Files.readAllBytes(new File(base(), "hlxgame/obb/main.obb").toPath()));
    }

    @Test
    public void xapkPackageGivesTheDirectoryHoldingItsTopLevelFiles() throws Exception {
        files.put("/game.xapk", zip("base.apk", new String(APK), "manifest.json", "{}",
                "hlxgame/xobb/main.obb", new String(OBB)));

        DataSource<File> source = download("/game.xapk", FileType.XAPK_OR_APKS);

        File result = source.getResult();
        assertEquals(new File(XapkFileUtils.getTmpXapkDir(TestSetup.base(server) + "/game.xapk")), result);
        assertArrayEquals(APK, Files.readAllBytes(new File(result, "base.apk").toPath()));
        assertTrue(new File(result, "manifest.json").exists());
        assertArrayEquals(OBB, Files.readAllBytes(new File(base(), "hlxgame/xobb/main.obb").toPath()));
    }

    @Test
    public void zipEntryClimbingOutOfTheStorageBaseFailsTheOrder() throws Exception {
        files.put("/evil.zip", zip("../escaped.txt", "x"));

        DataSource<File> source = download("/evil.zip", FileType.ZIP);

        assertTrue(source.hasFailed());
        assertFalse(new File(base().getParentFile(), "escaped.txt").exists());
        DownloadRecord record = DownloadRecordCache.getInstance().getRecord(TestSetup.base(server) + "/evil.zip");
        assertTrue(record.pause);
    }

    @Test
    public void hpkOfPlainEntriesGivesItsApkAndUnpacksItsData() throws Exception {
        files.put("/game.hpk", zip("info.txt", "Star Miner\n\nhlxgame\n", "app.apk", new String(APK),
                "hlxgame/obb/main.obb", new String(OBB)));

        DataSource<File> source = download("/game.hpk", FileType.HPK);

        assertEquals("app.apk", source.getResult().getName());
        assertArrayEquals(APK, Files.readAllBytes(source.getResult().toPath()));
        assertArrayEquals(OBB, Files.readAllBytes(new File(base(), "hlxgame/obb/main.obb").toPath()));
    }
}
