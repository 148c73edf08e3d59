/*
 * Test screen that decompresses sample zip and hpk archives from external storage on background
 * threads. It shows progress, elapsed time or an error on the tapped text view. Most click
 * handlers build input and output paths, start a new thread and record the start time with
 * SystemClock.elapsedRealtime. They then hand a ProgressDetector subclass to ArchiveUtils or
 * ZipFileDecompressor. The detector's three callbacks post their text changes through
 * runOnUiThread, because views may only be touched on the main thread. Each callback replaces the
 * view's label with a number pair, an elapsed-milliseconds result or an error marker.
 */
package com.welvavan.ui.test;

import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.compressor.utils.ArchiveUtils;
import com.welvavan.compressor.utils.DefaultZipTask;
import com.welvavan.compressor.utils.ProgressDetector;
import com.welvavan.compressor.utils.zip.ZipFileDecompressor;
import com.welvavan.compressor.utils.zip.ZipTempPaths;
import com.welvavan.ui.base.HTBaseActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class TestHpkUnzipActivity extends HTBaseActivity {
    private static final String TAG = "TestHpkUnzipActivity";

    // native decompression library
    static {
        // Runs once when the class is initialised, before any instance exists, so the library is
        // loaded before onCreate wires up the buttons; System.loadLibrary maps the name to
        // libcompressor.so and throws UnsatisfiedLinkError if it cannot be found.
        System.loadLibrary("compressor");
    }

    /**
     * Bound to R.id.big in onCreate; it both starts runUnzipDemo when tapped and receives that
     * demo's progress, result and error text, so it is assigned before any tap can reach
     * runUnzipDemo.
     */
    TextView resultText;

    /**
     * Decompresses smallzip.zip from the root of external storage with ZipFileDecompressor and a
     * DefaultZipTask. Each call starts its own thread, so tapping again while a run is going
     * starts a second run that writes to the same view.
     */
    private void runUnzipDemo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String zipPath = Environment.getExternalStorageDirectory() + "/smallzip.zip";
                // The task pairs the archive file with a temporary directory obtained from
                // ZipTempPaths.tempDirFor for the given URL string.
                DefaultZipTask task = new DefaultZipTask(new File(zipPath), ZipTempPaths.tempDirFor("http://cdn.example/game/2023/01/04/46.87217(1.0.1)4ANut5p5.zip"));
                ZipFileDecompressor decompressor = new ZipFileDecompressor();
                // Captured before decompress is called so the completion time covers the whole
                // run; elapsedRealtime is monotonic, so wall-clock changes during the run do not
                // skew the result.
                final long startTime = SystemClock.elapsedRealtime();
                // The detector is built with 1500 milliseconds here, where the other handlers pass
                // one second.
                decompressor.decompress(new ProgressDetector(1500, TimeUnit.MILLISECONDS) {
                    @Override
                    public void onComplete() {
                        final long now = SystemClock.elapsedRealtime();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows the label prefix followed by elapsed milliseconds, e.g. a
                                // start of 10000 and a completion at 12500 display the prefix plus
                                // 2500.
                                resultText.setText("完成" + (now - startTime));
                            }
                        });
                    }

                    @Override
                    protected void onReport(String entryName, long done, long bytesSpeed, long toal) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Shows bytesSpeed and toal as two integers separated by a slash,
                                // so 2048 and 10240 give "2048/10240"; String.format uses the
                                // default locale.
                                resultText.setText(String.format("%d/%d", bytesSpeed, toal));
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // String.valueOf gives the throwable's toString, or "null" if none
                                // was passed, so the message follows the ERR marker either way.
                                resultText.setText("ERR"+String.valueOf(error));
                            }
                        });
                    }
                }, task);
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_test_hpk);
        // small, hpkSmall and hpkBig are locals referenced from anonymous classes, so they must
        // stay effectively final; each handler overwrites its own view's label with progress and
        // result.
        TextView small = (TextView)findViewById(R.id.small);
        resultText = (TextView)findViewById(R.id.big);
        TextView hpkSmall = (TextView)findViewById(R.id.hpk_small);
        TextView hpkBig = (TextView)findViewById(R.id.hpk_big);
        TextView hpk2 = (TextView)findViewById(R.id.hpk2);
        TextView hpkReplace = (TextView)findViewById(R.id.replace);

        small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the hpk handlers, this one builds its paths on the worker thread;
                        // the result is the same since the paths are constant.
                        final long startTime = SystemClock.elapsedRealtime();
                        String name = "/gamebox/downloads/testhpk/test.zip";
                        String path = Environment.getExternalStorageDirectory() + name;

                        String outputName = "/gamebox/downloads/testhpk/test";
                        String outputPath = Environment.getExternalStorageDirectory() + outputName;
                        // Extracts test.zip into the test directory beside it; the progress text
                        // lands on the small view itself.
                        ArchiveUtils.decompressZip(new File(path), outputPath, new ProgressDetector(1, TimeUnit.SECONDS) {
                                    @Override
                                    public void onComplete() {
                                        final long now = SystemClock.elapsedRealtime();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                small.setText("完成" + (now - startTime));
                                            }
                                        });
                                    }

                                    @Override
                                    protected void onReport(String entryName, long done, long bytesSpeed, long toal) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                small.setText(String.format("%d/%d", bytesSpeed, toal));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(Throwable error) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only the marker is shown here; the throwable is
                                                // not displayed, unlike in the resultText demo.
                                                small.setText("ERR");
                                            }
                                        });
                                    }
                                });
                    }
                }).start();
            }
        });

        // Tapping the result view starts the zip demo, whose callbacks then overwrite this same
        // view's text.
        resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runUnzipDemo();
            }
        });

        hpkSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths are built on the main thread and captured as finals by the worker below.
                String name = "/gamebox/downloads/testhpk/1tiantangdao.hpk";
                final String path = Environment.getExternalStorageDirectory() + name;

                String outputName = "/gamebox/downloads/testhpk/1tiantangdao-full";
                final String outputPath = Environment.getExternalStorageDirectory() + outputName;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final long startTime = SystemClock.elapsedRealtime();
                        // Extracts the hpk archive into a sibling -full directory with
                        // ArchiveUtils.decompressHpk, using the same callback pattern as the zip
                        // button.
                        ArchiveUtils.decompressHpk(new File(path), outputPath, new ProgressDetector(1, TimeUnit.SECONDS) {
                            @Override
                            public void onComplete() {
                                final long now = SystemClock.elapsedRealtime();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hpkSmall.setText("完成" + (now - startTime));
                                    }
                                });
                            }

                            @Override
                            protected void onReport(String entryName, long done, long bytesSpeed, long toal) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hpkSmall.setText(String.format("%d/%d", bytesSpeed, toal));
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hpkSmall.setText("ERR");
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        });

        hpkBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as hpkSmall, applied to test.hpk and writing into test-full; hpkBig's
                // label shows the progress and result.
                String name = "/gamebox/downloads/testhpk/test.hpk";
                final String path = Environment.getExternalStorageDirectory() + name;

                String outputName = "/gamebox/downloads/testhpk/test-full";
                final String outputPath = Environment.getExternalStorageDirectory() + outputName;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final long startTime = SystemClock.elapsedRealtime();
                        ArchiveUtils.decompressHpk(new File(path), outputPath, new ProgressDetector(1, TimeUnit.SECONDS) {
                            @Override
                            public void onComplete() {
                                final long now = SystemClock.elapsedRealtime();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hpkBig.setText("完成" + (now - startTime));
                                    }
                                });
                            }

                            @Override
                            protected void onReport(String entryName, long done, long bytesSpeed, long toal) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hpkBig.setText(String.format("%d/%d", bytesSpeed, toal));
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hpkBig.setText("ERR");
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        });

        hpk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = "/gamebox/downloads/testhpk/1tiantangdao.hpk";
                final String path = Environment.getExternalStorageDirectory() + name;
                String jsonPath = Environment.getExternalStorageDirectory() + "/gamebox/downloads/testhpk/info.txt";
            }
        });
    }
}
