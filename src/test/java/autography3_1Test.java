/*
 * Starts the sketch once and runs checks on its animation thread. Each check is a FutureTask
 * handed to a hook that Processing calls after each draw(). onFrame sets the task and blocks until
 * that frame end, so every read or assertion sees a finished frame. Input goes in as posted mouse
 * and key events, and settle() or untilPast() wait frames until the sketch has taken them. The
 * numbered tests share one window and carry camera state from one to the next, while the Writer
 * tests build their own instances.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PVector;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Runs the sketch in its own window (under Xvfb where there is no screen) and drives it with
 * Processing's input events. The window starts once for the class; the tests run in name order,
 * so the start is checked before any input moves the camera.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class autography3_1Test {

  /**
   * Set once by startSketch and never reset, so camera changes made by one test carry into the
   * next.
   */
  static autography3_1 sketch;
  static final FrameHook hook = new FrameHook();

  /** Runs a task on the sketch's thread at the end of a frame, after draw() and the events. */
  public static class FrameHook {
    /**
     * Volatile because the test thread writes it and the animation thread reads it. There is a
     * single slot, so a second onFrame before a frame end would replace the first task.
     */
    volatile FutureTask<?> task;

    public void draw() {
      FutureTask<?> t = task;
      if (t != null) {
        task = null;
        t.run();
      }
    }
  }

  /**
   * An assertion failing inside work reaches the caller wrapped in an ExecutionException from get.
   * A sketch that stops drawing ends the wait with a TimeoutException after 60 seconds.
   */
  static <T> T onFrame(Callable<T> work) throws Exception {
    FutureTask<T> t = new FutureTask<>(work);
    hook.task = t;
    return t.get(60, TimeUnit.SECONDS);
  }

  /** frameCount, camX, camY, camZ, lookX, lookY, lookZ, at the end of a frame. */
  static float[] camera() throws Exception {
    // Index 0 is frameCount, 1 to 3 the camera position and 4 to 6 the look point.
    return onFrame(() -> new float[] {sketch.frameCount, sketch.camX, sketch.camY, sketch.camZ,
        sketch.lookX, sketch.lookY, sketch.lookZ});
  }

  /** Waits two frame ends, so that events posted before have been taken by the sketch. */
  static void settle() throws Exception {
    onFrame(() -> null);
    onFrame(() -> null);
  }

  static void mouse(int action, int x, int y) {
    // Left button, no modifiers, click count 1.
    sketch.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y,
        PConstants.LEFT, 1));
  }

  static void key(int action, char k) {
    // The keyCode is the upper-case letter, so 'z' posts keyCode 'Z', with auto-repeat off.
    sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), action, 0, k,
        Character.toUpperCase(k), false));
  }

  /** Holds a key and drags up from (900, 800) until the camera is past the grid. */
  static void zoomPastTheGrid() throws Exception {
    key(KeyEvent.PRESS, 'z');
    mouse(MouseEvent.PRESS, 900, 800);
    mouse(MouseEvent.DRAG, 900, 500);
    // The key and button stay held, so callers must release them.
    untilPast(true);
  }

  static void untilPast(boolean past) throws Exception {
    // The loop body is empty because each condition check calls camera(), which waits one frame
    // end. After 100 frames it stops without failing, and the caller's later tone check catches a
    // camera that never crossed.
    for (int i = 0; i < 100 && (camera()[3] > 0) != past; i++);
  }

  /** Checks at a frame end that bg and every stroke tone fit the side of the grid camZ is on. */
  static void assertToneFitsCamera(boolean past) throws Exception {
    onFrame(() -> {
      assertEquals(past, sketch.camZ > 0);
      // Past the grid, bg is 0 and each tone is 255 minus its original, so 100 becomes 155. Before
      // the grid, bg is 255 and tones equal their originals.
      assertEquals(past ? 0 : 255, sketch.bg);
      for (autography3_1.Writer w : sketch.characterList) {
        for (int k = 0; k < 8; k++) {
          assertEquals(past ? 255 - w.origTone[k] : w.origTone[k], w.myTone[k]);
        }
      }
      return null;
    });
  }

  static void assertCameraAtStart() throws Exception {
    // Integer division happens before widening, so a width of 1921 gives x = 960.
    float x = sketch.displayWidth / 2, y = sketch.displayHeight / 2;
    assertArrayEquals(new float[] {x, y, -2000, x, y, 0}, Arrays.copyOfRange(camera(), 1, 7), 0);
  }

  static void assertInHalf(float origin, int high, float v) {
    // Accepts the low or high 100-unit half with 0.5 slack: origin -500 with high 1 allows -400.5
    // to -300.5.
    assertTrue(v >= origin + 100 * high - 0.5f && v <= origin + 100 * high + 99.5f);
  }

  @BeforeClass
  public static void startSketch() throws Exception {
    sketch = new autography3_1();
    // Registered before runSketch so the hook runs from the first frame; the onFrame below returns
    // only after setup and one draw.
    sketch.registerMethod("draw", hook);
    PApplet.runSketch(new String[] {"autography3_1"}, sketch);
    onFrame(() -> null);
  }

  @Test
  public void test1StartFillsTheGridAndPlacesTheCamera() throws Exception {
    onFrame(() -> {
      // 336 writers fill a 24 by 14 grid, and maxCharacters is the last index.
      assertEquals(336, sketch.characterList.length);
      assertEquals(335, sketch.maxCharacters);
      for (int n = 0; n < 336; n++) {
        autography3_1.Writer w = sketch.characterList[n];
        // Column n/14 and row n%14, spaced 150 apart: n = 15 gives (-350, -250, 0).
        assertEquals(new PVector(-500 + 150 * (n / 14), -400 + 150 * (n % 14), 0), w.myLoc);
        for (int k = 0; k < 8; k++) {
          // The bits of k pick the half per axis: k = 5 (binary 101) is high in x and z and low in
          // y.
          assertInHalf(w.myLoc.x, k & 1, w.myCurve[k].x);
          assertInHalf(w.myLoc.y, (k >> 1) & 1, w.myCurve[k].y);
          assertInHalf(w.myLoc.z, (k >> 2) & 1, w.myCurve[k].z);
          assertTrue(w.origTone[k] >= 0 && w.origTone[k] <= 124);
        }
        assertTrue(w.myPath[0] && w.myPath[7]);
      }
      return null;
    });
    assertCameraAtStart();
  }

  @Test
  public void test2AnimateAndDrawMovesEveryCharacterInDarkStrokesOnWhite() throws Exception {
    Callable<PVector[]> firstPoints = () -> {
      PVector[] p = new PVector[336];
      for (int n = 0; n < 336; n++) p[n] = sketch.characterList[n].myCurve[0].copy();
      return p;
    };
    // Two consecutive frame ends, so every first curve point must move within one frame.
    PVector[] before = onFrame(firstPoints), after = onFrame(firstPoints);
    for (int n = 0; n < 336; n++) assertNotEquals(before[n], after[n]);

    int[] whiteAndDark = onFrame(() -> {
      sketch.loadPixels();
      int[] count = new int[2];
      for (int c : sketch.pixels) {
        // Alpha is masked off before testing for pure white; any other pixel with brightness under
        // 130 counts as a dark stroke.
        if ((c & 0xFFFFFF) == 0xFFFFFF) count[0]++;
        else if (sketch.brightness(c) < 130) count[1]++;
      }
      return count;
    });
    assertTrue(whiteAndDark[0] > sketch.pixels.length / 2);
    assertTrue(whiteAndDark[1] > 1000);
  }

  @Test
  public void test3PanMovesTheLookPointAgainstTheDragAtMost100AFrame() throws Exception {
    mouse(MouseEvent.PRESS, 900, 500);
    mouse(MouseEvent.DRAG, 1150, 200); // right 250, up 300
    settle();
    float[] a = camera(), b = camera();
    mouse(MouseEvent.RELEASE, 1150, 200);
    // Usually 1. The look point moves 100 per frame even though the drag is 250 and 300.
    float frames = b[0] - a[0];
    assertEquals(a[4] - 100 * frames, b[4], 0.01);
    assertEquals(a[5] + 100 * frames, b[5], 0.01);
    assertEquals(a[3], b[3], 0);
  }

  @Test
  public void test4ZoomRaisesCamZAndInvertsTheTonesPastTheGrid() throws Exception {
    zoomPastTheGrid();
    float[] a = camera(), b = camera(); // still held, up 300
    // camZ grows 100 per frame while the upward drag is held, and the look point stays put.
    assertEquals(a[3] + 100 * (b[0] - a[0]), b[3], 0.01);
    assertEquals(a[4], b[4], 0);
    assertToneFitsCamera(true);
    // Dragging below the press point reverses the zoom until camZ is 0 or less.
    mouse(MouseEvent.DRAG, 900, 1100); // down 300
    untilPast(false);
    assertToneFitsCamera(false);
    mouse(MouseEvent.RELEASE, 900, 1100);
    key(KeyEvent.RELEASE, 'z');
  }

  @Test
  public void test5ResetPutsTheCameraBack() throws Exception {
    zoomPastTheGrid();
    mouse(MouseEvent.RELEASE, 900, 500);
    key(KeyEvent.RELEASE, 'z');
    key(KeyEvent.PRESS, 'b');
    settle();
    assertCameraAtStart();
    key(KeyEvent.RELEASE, 'b');
    // The reset camZ of -2000 is before the grid, so the tones must be back to normal.
    assertToneFitsCamera(false);
  }

  @Test
  public void writerTweenLandsWithinAStepOfItsTargetThenPicksANewOne() throws Exception {
    onFrame(() -> {
      // Run at a frame end, on the thread of the running sketch that owns this Writer.
      autography3_1.Writer w = sketch.new Writer(0, 0, 0, 0);
      w.generateCharacter();
      w.writeCharacter(); // the first frame picks a target
      // clone copies only the arrays and keeps the PVector references. The loop detects a new
      // target once newCurve[0] is no longer the same object.
      PVector[] target = w.newCurve.clone(), step = w.curveInc.clone();
      float increment = w.increment;
      PVector[] last = new PVector[8];
      int frames = 1;
      for (; w.newCurve[0] == target[0] && frames < 500; frames++) {
        for (int k = 0; k < 8; k++) last[k] = w.myCurve[k].copy();
        w.writeCharacter();
      }
      // With increment 3.7, three more calls run; the third picks a new target and leaves frames
      // at 4.
      assertEquals((int) increment + 1, frames);
      for (int k = 0; k < 8; k++) {
        // last holds the curve from just before the call that picked the new target. It must lie
        // within one curveInc step, plus 0.01, of the old target.
        assertEquals(target[k].x, last[k].x, Math.abs(step[k].x) + 0.01);
        assertEquals(target[k].y, last[k].y, Math.abs(step[k].y) + 0.01);
        assertEquals(target[k].z, last[k].z, Math.abs(step[k].z) + 0.01);
      }
      return null;
    });
  }

  @Test
  public void writerRemapKeepsTheFirstAndLastPathsOn() {
    // An unstarted sketch is enough here, so this test never touches the running window.
    autography3_1.Writer w = new autography3_1().new Writer(0, 0, 0, 0);
    w.remapPath();
    assertTrue(w.myPath[0] && w.myPath[7]);
  }
}
