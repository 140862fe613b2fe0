/*
 * Runs a Processing game in which the player's craft flies at constant speed and steers while red
 * chasers, launched one at a time from the ground, home in on it. Each frame, draw moves the
 * player and every chaser, collects chasers that hit each other, the ground or the player, turns
 * them into explosions and fades those out. The rotater base holds the position, heading and speed
 * that player and chaser share. The fields playerdelay and launchdelay pace respawns and launches.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import processing.core.PApplet;

public
class heatseeker
   extends PApplet
{
 /**
  * Set in setup: the strip is 50 pixels wider than the window and centred on it, so a 500 wide
  * window gives a strip from -25 to 525.
  */
 float virtualscreenwidth;
 float virtualscreenleft;
 float virtualscreenright;


 class rotater
  {
   float x,y;
   float angle;
   float angcos,angsin;
   float speed;

   /**
    * Each frame of turning changes the heading by 0.15 radians; the cached cos and sin must be
    * refreshed after any angle change because move uses them.
    */
   public void turn (float how) {
     angle += 0.15f * how;
     calcangles(); }

   public void calcangles() {
   angcos = cos (angle);
   angsin = sin (angle); }

   public
   boolean hit (rotater r) {
      // Two objects collide when their centres are under 20 pixels apart.
      if (sqrt (pow (x - r.x, 2) + pow (y - r.y, 2)) < 20) return true;
      else return false; }

   public
   boolean hitground() {
     if (y > height - groundheight - 10) return true;
     else return false; }

   public void move () {
     x += angcos * speed;
     y += angsin * speed;

     // Leaving one edge of the virtual strip puts the object at the other, just off screen.
     if (x < virtualscreenleft) x += virtualscreenwidth;
     if (x > virtualscreenright) x -= virtualscreenwidth;  }
   }


 class player
    extends  rotater
  {
   public void draw() {
      stroke (0);
      pushMatrix();
      translate (x,y);
      rotate (angle);
      fill (128);
      triangle (-5,-8,-8,2,13,2);
      triangle (4,0,-4,0,-4,8);
      popMatrix(); }

   player() {
      x = width / 4;
      y = height / 2;
      speed = 8;
      calcangles(); }

   public void move  () {
     // The player stays frozen while the respawn countdown runs.
     if (playerdelay < 0) super.move(); }
   }

 ArrayList chasers;
 player p;

 int launchdelay;
 HashSet explosions;
 int playerdelay;

 class explosion
  {
   float x,y,power;
   explosion (float inx, float iny) {
     x = inx;
     y = iny;
     power = 255; }

   public void draw() {
      fill (255, 200,200,power);
      noStroke();
      ellipse (x,y,20,20);
      power -= 20; }

    public boolean done() {
      if (power < 0) return true;
      else return false; }

  }

 public void killplayer() {
  p =  new
        player();
  // Respawns at the start position and freezes play for frameRate frames, which draw counts down.
  playerdelay = (int)frameRate; }

 public void setup() {
   size (500,500);
   frameRate (30);
   ellipseMode (CENTER);
   virtualscreenwidth = width + 50;
   virtualscreenleft = (width - virtualscreenwidth) / 2;
   virtualscreenright = width - virtualscreenleft;
   startgame(); }

 public void keyPressed() {
  if (key == 'r' || key == 'R')  startgame(); }

 public void startgame() {
   p = new player();
   chasers = new ArrayList();
   for (int i = 0; i < 10;i++) {
    chaser c = new chaser (100 + i * 35);
    chasers.add (c); }
   explosions = new HashSet();
   launchdelay = (int)frameRate; }

 float groundheight = 100;

 public void draw() {
  background (200,200,255);
  // Chasers launch only while the player is live, and only when the countdown reaches exactly
  // zero, so one chaser leaves per reset of launchdelay.
  if (playerdelay < 0) {
   launchdelay--;
   if (launchdelay == 0)  launch(); }
  else playerdelay--;
  noStroke();
  fill (128,255,128);
  rect (0, height - groundheight, width, groundheight);
  if (playerdelay < 0) if (keyPressed) {
   if (key == 'a' || key == 'A') p.turn (-1);
   if (key == 'z' || key == 'Z') p.turn (1); }
  p.move();
  p.draw();
  ArrayList killedchasers = new ArrayList();
  for (Object o : chasers) {
    chaser a = (chaser) o;
    a.move();
    a.draw();
    p.hit (a);
    for (Object q : chasers) {
      chaser b = (chaser) q;
      if (a != b) if (a.hit (b)) {
       killedchasers.add (a);
       // A collision between two chasers is found from both sides, so each is added twice.
       killedchasers.add (b); }}
    if (a.hitground()) killedchasers.add (a);
    if (a.hit (p)) {
       killedchasers.add (a);
       killplayer(); }}
   for (Object o : killedchasers) {
    chaser c = (chaser)o;
    // The contains check keeps a duplicate entry from exploding twice.
    if (chasers.contains (c)) {
      chasers.remove (c);
      explosions.add (new explosion (c.x, c.y)); }
    // Losing an active chaser restarts the countdown to the next launch.
    if (c.active) launchdelay = (int) frameRate; }
    Iterator iter = explosions.iterator();
    while (iter.hasNext()) {
     explosion e = (explosion)iter.next();
     e.draw();
     if (e.done()) iter.remove(); }
    if (p.hitground())  {
        explosions.add (new explosion (p.x, p.y));
        killplayer(); }}

 public void launch () {
   boolean launched = false;
   for (Object o : chasers) {
   chaser a = (chaser)o;
   // Activates the first chaser in list order that is neither killed nor active.
   if (!launched) if (!a.killed) if (!a.active) {
    a.active = true;
    launched = true; }}}

 class chaser
   extends rotater
  {
   float mysize = 20;
   float turnspeed = 0.1f;

   chaser (float inx) {
    x = inx;
    y = height - groundheight - mysize / 2;
    speed = 18;
    angle = -PI / 2;
    speed = 8;
    calcangles(); }

   public void draw() {
     stroke (0);
     pushMatrix();
     translate (x, y);
     rotate (angle);
     fill (128,0,0);
     triangle (10,0,-8,-2,-8,2);
     popMatrix(); }

   boolean killed = false;
   boolean active = false;

   public void move() {
    if (active) if (!killed) {
      // compare positions across the horizontal wrap-around
      float x1 = x;
      float x2 = p.x;
      // Shifts the player's x by one strip width when that side is nearer. For example, a chaser
      // at 500 and a player at 10 give x2 = 560, so the chaser heads right across the wrap.
      if (x2 - x1 > virtualscreenwidth / 2) x2 -= virtualscreenwidth;
      if (x1 - x2 > virtualscreenwidth / 2) x2 += virtualscreenwidth;
      float targangle = atan2 (p.y - y, x2 - x1);
      // The heading error is scaled to half-turns and wrapped into [-1, 1], and its sign picks the
      // shorter way to turn by turnspeed.
      float diff = (angle - targangle) / PI;
      while (diff > 1) diff -= 2;
      while (diff < -1) diff += 2;
      if (diff > 0) angle -= turnspeed;
      else angle += turnspeed;
      calcangles();
      super.move(); }}}

  public static void main (String args[]) {
   PApplet.main (new String[] {"heatseeker"}); }}
