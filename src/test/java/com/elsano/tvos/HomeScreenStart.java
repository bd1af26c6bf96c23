package com.elsano.tvos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import unnamed.HomeItem;

/**
 * The start command: the launcher in Robolectric, started by the HOME intent with a few TV apps
 * installed (TvRun), writes a screenshot of its home screen and prints what the home shows.
 * Run: mvn -q test -Dtest=HomeScreenStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenStart {
  @Test
  public void start() throws Exception {
    try (TvRun run = TvRun.start(false)) {
      Intent wizard = shadowOf(run.activity).getNextStartedActivity();
      // The home fills once the wizard is done: here the user skips it.
      if (wizard != null) run.skipSetup(wizard);
      File file = new File("target/home-screen.png");
      Bitmap shot = run.screenshot(file);
      System.out.println("Home screen: " + file.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
      StringBuilder tiles = new StringBuilder();
      for (Object item : run.activity.tileAdapter.visibleItems) {
        tiles.append(tiles.length() > 0 ? ", " : "").append(((HomeItem) item).key);
      }
      System.out.println("Tiles: " + tiles);
      if (wizard != null) System.out.println("First run: the launcher first started " + wizard.getComponent().getShortClassName() + " (skipped)");
    }
  }
}
