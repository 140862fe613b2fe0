/*
 * Runs the Processing sketch one frame at a time by setting its fields and calling draw() or
 * keyPressed() directly, then checks the plane, chaser and explosion state. Each test starts from
 * a fresh sketch built in start(). A playerdelay of -1 lets the plane fly, and a positive one
 * holds it still so chaser behaviour can be checked alone.
 */
import static org.junit.Assert.*;
import static processing.core.PApplet.*;

import org.junit.Before;
import org.junit.Test;

import processing.core.PGraphicsJava2D;

// Builds the sketch as Processing does (needs a display: run under xvfb-run) and drives its own frames.
public class heatseekerTest {
  heatseeker h;

  /**
   * Size and a Java2D renderer are set before setup() runs, so every test begins from the same 500
   * by 500 sketch.
   */
  @Before public void start() {
    h = new heatseeker();
    h.width = 500;
    h.height = 500;
    h.g = new PGraphicsJava2D();
    h.g.setParent(h);
    h.g.setSize(500, 500);
    h.setup();
  }

  /**
   * The cast is needed because the chasers list returns untyped elements.
   */
  heatseeker.chaser chaser(int i) { return (heatseeker.chaser) h.chasers.get(i); }

  /**
   * Sets the fields draw() reads as a held key, without calling keyPressed().
   */
  void hold(char k) {
    h.key = k;
    h.keyPressed = true; }

  @Test public void startsWithThePlaneAndTenChasersOnTheGround() {
    assertEquals(125, h.p.x, 0);
    assertEquals(250, h.p.y, 0);
    assertEquals(0, h.p.angle, 0);
    assertEquals(10, h.chasers.size());
    for (int i = 0; i < 10; i++) {
      assertEquals(100 + 35 * i, chaser(i).x, 0);
      assertEquals(390, chaser(i).y, 0);
      assertEquals(-HALF_PI, chaser(i).angle, 1e-6);
      assertFalse(chaser(i).active); }
    assertEquals((int) h.frameRate, h.launchdelay);
  }

  @Test public void flyAndSteerWithAAndZUnlessFrozen() {
    h.playerdelay = -1;
    // Lower and upper case steer the same way: a turns by -0.15 rad, z by +0.15, and q only flies
    // on, always 8 pixels along the new heading.
    String keys = "aAzZq";
    float[] turns = {-0.15f, -0.15f, 0.15f, 0.15f, 0};
    for (int i = 0; i < keys.length(); i++) {
      float angle = h.p.angle, x = h.p.x, y = h.p.y;
      hold(keys.charAt(i));
      h.draw();
      assertEquals(angle + turns[i], h.p.angle, 1e-5);
      assertEquals(x + 8 * cos(h.p.angle), h.p.x, 1e-3);
      assertEquals(y + 8 * sin(h.p.angle), h.p.y, 1e-3); }
    h.playerdelay = 5;
    float angle = h.p.angle, x = h.p.x;
    hold('a');
    h.draw();
    assertEquals(angle, h.p.angle, 0);
    assertEquals(x, h.p.x, 0);
  }

  @Test public void launchesTheFirstIdleChaserWhenTheCountdownEnds() {
    h.playerdelay = 5;
    h.launchdelay = 1;
    h.draw();
    assertEquals(1, h.launchdelay);
    h.playerdelay = -1;
    chaser(0).active = true;
    h.draw();
    assertTrue(chaser(1).active);
    assertFalse(chaser(2).active);
    // An idle chaser at y 395 blows up on the ground, and the next frame reads launchdelay as -1;
    // moving chaser 1 to y 420 restarts the countdown at frameRate.
    chaser(5).y = 395;
    h.draw();
    assertEquals(-1, h.launchdelay);
    chaser(1).y = 420;
    h.draw();
    assertEquals((int) h.frameRate, h.launchdelay);
  }

  @Test public void activeChaserHomesAcrossTheWrapAndIdleOnesStayPut() {
    h.playerdelay = 5;
    heatseeker.chaser c = chaser(9);
    c.active = true;
    c.x = 515;
    c.y = 200;
    // From x 515, the plane at 10 is 45 pixels to the right across the wrap (10 + 550 = 560)
    // instead of 505 to the left, so the chaser turns +0.1.
    h.p.x = 10;
    h.p.y = 200;
    h.draw();
    assertEquals(-HALF_PI + 0.1f, c.angle, 1e-5);
    assertEquals(515 + 8 * cos(c.angle), c.x, 1e-3);
    assertEquals(200 + 8 * sin(c.angle), c.y, 1e-3);
    c.x = 480;
    c.y = 200;
    c.angle = -HALF_PI;
    h.p.x = 510;
    h.draw();
    assertEquals(-HALF_PI + 0.1f, c.angle, 1e-5);
    assertEquals(100, chaser(0).x, 0);
    assertEquals(390, chaser(0).y, 0);
  }

  @Test public void chaserTurnsTheShorterWayEvenAfterWindingRound() {
    h.playerdelay = 5;
    heatseeker.chaser c = chaser(9);
    c.active = true;
    // Each case is start angle, bearing to the plane, and expected turn; 3 + 4π and -3 are only
    // about 0.28 rad apart through π, so the extra windings do not flip the turn.
    float[][] cases = {{3 + 4 * PI, -3, 0.1f}, {-3 - 4 * PI, 3, -0.1f}};
    for (float[] t : cases) {
      c.x = 250;
      c.y = 200;
      c.angle = t[0];
      h.p.x = 250 + 100 * cos(t[1]);
      h.p.y = 200 + 100 * sin(t[1]);
      h.draw();
      assertEquals(t[0] + t[2], c.angle, 1e-4); }
  }

  @Test public void playerAndChasersWrapAtTheEdges() {
    h.playerdelay = -1;
    h.p.x = 520;
    heatseeker.chaser c = chaser(9);
    c.active = true;
    c.x = -20;
    c.y = 200;
    c.angle = PI;
    h.draw();
    // 520 + 8 = 528 comes back as -22, and the chaser's -20 - 8 = -28 comes back as 522, a wrap
    // span of 550.
    assertEquals(-22, h.p.x, 1e-3);
    assertEquals(522, c.x, 0.1);
  }

  @Test public void collisionsBlowUpOnceAndRespawnThePlayer() {
    // Idle chasers 10 pixels apart both blow up; removal shifts the list, so chaser(0) then names
    // another chaser.
    chaser(1).x = chaser(0).x + 10;
    h.draw();
    assertEquals(8, h.chasers.size());
    assertEquals(2, h.explosions.size());
    chaser(0).y = 395;
    h.draw();
    assertEquals(7, h.chasers.size());
    assertEquals(3, h.explosions.size());
    // A chaser 8 pixels away hits even a held plane, which respawns with playerdelay reset to
    // frameRate.
    chaser(0).x = h.p.x + 8;
    chaser(0).y = h.p.y;
    h.draw();
    assertEquals(6, h.chasers.size());
    assertEquals(4, h.explosions.size());
    assertRespawned();
    h.playerdelay = -1;
    h.p.y = 395;
    h.draw();
    assertEquals(5, h.explosions.size());
    assertRespawned();
  }

  void assertRespawned() {
    assertEquals(125, h.p.x, 0);
    assertEquals(250, h.p.y, 0);
    assertEquals((int) h.frameRate, h.playerdelay);
  }

  @Test public void explosionFadesBy20AFrameAndGoesBelowZero() {
    h.playerdelay = 100;
    chaser(0).y = 395;
    // Power reads 15 after 12 frames, and the next fade to -5 removes the explosion.
    for (int i = 0; i < 12; i++) h.draw();
    assertEquals(15, ((heatseeker.explosion) h.explosions.iterator().next()).power, 0);
    h.draw();
    assertTrue(h.explosions.isEmpty());
  }

  @Test public void rRestartsTheGame() {
    for (char k : "rR".toCharArray()) {
      h.chasers.clear();
      h.explosions.add(h.new explosion(1, 1));
      h.p.x = 300;
      h.key = k;
      h.keyPressed();
      assertEquals(10, h.chasers.size());
      assertTrue(h.explosions.isEmpty());
      assertEquals(125, h.p.x, 0); }
  }
}
