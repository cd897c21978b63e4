import processing.core.PApplet;
import processing.core.PVector;

//draw a grid of autotechnographic 3D characters
// 
//simple design, just moving lines within cubic character and then sort of interpolating between the two 3D states
//

public class autography3_1 extends PApplet {

class Writer {  //class of letter object
  
  PVector myLoc; //PVector is a vector used in Processing to store 3D locations as three float variables. 
  
  PVector myCurve[] = new PVector[8];
  PVector newCurve[] = new PVector[8];
  PVector oldCurve[] = new PVector[8];
  
  PVector curveInc[] = new PVector[8];
  PVector curveDiff[] = new PVector[8];
  
  boolean myPath[] = new boolean[8]; //is the path shown or not
  int myWeight[] = new int[8]; //line weight of segment
  int myTone[] = new int[8];//line tone of segment
  int origTone[] = new int[8];//original line tone of segment
  
  float increment;
  
  int myNumber;
  
  int counter = 1000;
  
  Writer(float locX, float locY, float locZ, int n) { //constructor for the letters, it gives them a distinct location in the grid and a number
    myNumber=n;
    myLoc=new PVector(locX, locY, locZ);  
    
    for(int i=0; i<8; i++) { //make sure all the PVectors are instantiated so they don't generate null pointer exceptions
      curveInc[i]= new PVector(0,0,0);
      curveDiff[i]= new PVector(0,0,0);
    }
  }   
  void writeCharacter() { //this is the key method called by draw() to make the letter appear on screen
    // Runs once the current tween has played out. Counter starts at 1000 and increment at 0, so
    // the first frame always picks a target. The float increment is truncated here, so a
    // 37.8-frame tween is replaced once counter reaches 37.
    if(counter >= PApplet.parseInt(increment)) {
      generateNewCurve();
      // Only values above 99 in the range 0 to 100 qualify, so the visible segments are reshuffled
      // on about 1% of new targets.
      if(random(0,100)>99) { 
        remapPath();
      }
    }
    // Movement is applied before drawing, so the frame that picks a target already shows the first
    // step towards it.
    inbetweenPath();
    drawCharacter();
  }
  /**
   * Draws one curve through the eight corner points in index order, skipping points whose path is
   * off. Corners 0 and 7 are always drawn.
   */
  void drawCharacter() {
    adaptTone(); 
    stroke(myTone[0]);
    noFill();

    // Two passes with offsets of 0 and 0.5 draw two nearly overlapping strokes.
    for(float i=0; i<1; i+=0.5) { //draw a double line style
      beginShape();
      strokeWeight(myWeight[0]);
      stroke(myTone[0]);
        // curveVertex needs the end points twice so the curve actually reaches the first and last
        // points.
        curveVertex(myCurve[0].x+i, myCurve[0].y+i, myCurve[0].z+i); //as these are curves, the first point is repeated
        curveVertex(myCurve[0].x+i, myCurve[0].y+i, myCurve[0].z+i);  
      strokeWeight(myWeight[1]);  
      stroke(myTone[1]);
        if(myPath[1]==true) curveVertex(myCurve[1].x+i, myCurve[1].y+i, myCurve[1].z+i);
      strokeWeight(myWeight[2]);     
      stroke(myTone[2]);
        if(myPath[2]==true) curveVertex(myCurve[2].x+i, myCurve[2].y+i, myCurve[2].z+i);
      strokeWeight(myWeight[3]);     
      stroke(myTone[3]);
        if(myPath[3]==true) curveVertex(myCurve[3].x+i, myCurve[3].y+i, myCurve[3].z+i);
      strokeWeight(myWeight[4]);  
      stroke(myTone[4]);
        if(myPath[4]==true) curveVertex(myCurve[4].x+i, myCurve[4].y+i, myCurve[4].z+i);
      strokeWeight(myWeight[5]);      
      stroke(myTone[5]);
        if(myPath[5]==true) curveVertex(myCurve[5].x+i, myCurve[5].y+i, myCurve[5].z+i);
      strokeWeight(myWeight[6]); 
      stroke(myTone[6]);
        if(myPath[6]==true) curveVertex(myCurve[6].x+i, myCurve[6].y+i, myCurve[6].z+i);
      strokeWeight(myWeight[7]);     
      stroke(myTone[7]);
        curveVertex(myCurve[7].x+i, myCurve[7].y+i, myCurve[7].z+i); //and the last point is repeated too
        curveVertex(myCurve[7].x+i, myCurve[7].y+i, myCurve[7].z+i);
      endShape();
    }  
  }
  /**
   * Recomputed every frame from origTone, so switching bg back and forth never accumulates
   * inversions. Tones of 0 to 124 become 131 to 255 on dark.
   */
  void adaptTone() {
    if(bg==0) { //dark
      for(int k=0; k<8; k++) myTone[k] = 255-origTone[k]; //inverse color
    }
    else { //light
      for(int k=0; k<8; k++) myTone[k] = origTone[k]; //same color
    }
  }
  /**
   * Each index sets a corner of a 200-unit cube at myLoc. Bit 0 picks the high x half, bit 1 the
   * high y half and bit 2 the high z half, so index 5 (binary 101) is high x, low y and high z.
   * The grid spacing is 150, so neighbouring cubes can overlap.
   */
  void generateCharacter() { //generate the initial random point locations
   
    myCurve[0] = new PVector(myLoc.x+random(0,99),myLoc.y+random(0,99), myLoc.z+random(0,99));
    myCurve[1] = new PVector(myLoc.x+random(100,199),myLoc.y+random(0,99), myLoc.z+random(0,99));
    myCurve[2] = new PVector(myLoc.x+random(0,99),myLoc.y+random(100,199), myLoc.z+random(0,99));
    myCurve[3] = new PVector(myLoc.x+random(100,199),myLoc.y+random(100,199), myLoc.z+random(0,99)); 
    
    myCurve[4] = new PVector(myLoc.x+random(0,99),myLoc.y+random(0,99), myLoc.z+random(100,199));
    myCurve[5] = new PVector(myLoc.x+random(100,199),myLoc.y+random(0,99), myLoc.z+random(100,199));
    myCurve[6] = new PVector(myLoc.x+random(0,99),myLoc.y+random(100,199), myLoc.z+random(100,199));
    myCurve[7] = new PVector(myLoc.x+random(100,199),myLoc.y+random(100,199), myLoc.z+random(100,199));   
   
    for(int k=0; k<8; k++) {
      myPath[k]=false; //set all segment paths to be inaccessible/invisible (will be randomly determined next)
      // random(2,3) is below 3, so this truncates to 2 every time.
      myWeight[k] = PApplet.parseInt(random(2,3));
      // Stored again in origTone so adaptTone can rebuild myTone for either background.
      myTone[k] = PApplet.parseInt(random(0,125));
      origTone[k] = myTone[k];
    }
    //randomly set some line paths, must allways have some path to begin with!
    myPath[0]=true; 
    if(random(0,1)>0.5) myPath[1]=true;
    if(random(0,1)>0.5) myPath[2]=true;
    if(random(0,1)>0.5) myPath[3]=true;
    if(random(0,1)>0.5) myPath[4]=true;
    if(random(0,1)>0.5) myPath[5]=true;
    if(random(0,1)>0.5) myPath[6]=true;
    myPath[7]=true;
  }
  /**
   * Moves each point by one step per frame while counter is at or below increment. Counter keeps
   * counting afterwards, and that is what ends the tween in writeCharacter.
   */
  void inbetweenPath() {
    if(counter<=increment) { //if there is still some inbetweening to do create the next 3D space
      for(int i=0; i<8; i++) {
        myCurve[i].x = myCurve[i].x + curveInc[i].x;
        myCurve[i].y = myCurve[i].y + curveInc[i].y; 
        myCurve[i].z = myCurve[i].z + curveInc[i].z;
      }
    }
    counter++; //keep track
  }
  void myData(int i) {
    println(myNumber, increment, counter);
    println("old location " + oldCurve[i].x, oldCurve[i].y, oldCurve[i].z);
    println("new location " + newCurve[i].x, newCurve[i].y, newCurve[i].z);
    println("currentLocation " + myCurve[i].x, myCurve[i].y, myCurve[i].z);
    println("difference " + curveDiff[i].x, curveDiff[i].y, curveDiff[i].z);
    println("increments " + curveInc[i].x, curveInc[i].y, curveInc[i].z);
    println("steps " + myCurve[i].x, myCurve[i].y, myCurve[i].z);
 
  }
  void generateNewCurve() {  //create a new set of target curve points
    for(int i=0; i<8; i++) {
      // This shares the PVector objects with myCurve rather than copying them, so the differences
      // below must be taken now, before inbetweenPath moves those points.
      oldCurve[i] = myCurve[i];
      curveInc[i] = new PVector(0,0,0);   
    }  
      newCurve[0] = new PVector(myLoc.x+random(0,99),myLoc.y+random(0,99), myLoc.z+random(0,99)); 
      newCurve[1] = new PVector(myLoc.x+random(100,199),myLoc.y+random(0,99), myLoc.z+random(0,99));
      newCurve[2] = new PVector(myLoc.x+random(0,99),myLoc.y+random(100,199), myLoc.z+random(0,99)); 
      newCurve[3] = new PVector(myLoc.x+random(100,199),myLoc.y+random(100,199), myLoc.z+random(0,99));
      
      newCurve[4] = new PVector(myLoc.x+random(0,99),myLoc.y+random(0,99), myLoc.z+random(100,199)); 
      newCurve[5] = new PVector(myLoc.x+random(100,199),myLoc.y+random(0,99), myLoc.z+random(100,199));
      newCurve[6] = new PVector(myLoc.x+random(0,99),myLoc.y+random(100,199), myLoc.z+random(100,199)); 
      newCurve[7] = new PVector(myLoc.x+random(100,199),myLoc.y+random(100,199), myLoc.z+random(100,199));
         
        
      // A tween of 10 to 400 frames, which is 0.1 to 4 seconds at 100 fps.
      increment = random(10,400); //random length of time it takes to inbetweenPath() from one 3D version to another, text slows down and speeds up
      
      //find the difference in value and then divide it by the number of frames and then increase each PVector by that value each frame to make inbetweens
      
      for(int i=0; i<8; i++) {
        curveDiff[i].x = newCurve[i].x-oldCurve[i].x;
        curveDiff[i].y = newCurve[i].y-oldCurve[i].y;
        curveDiff[i].z = newCurve[i].z-oldCurve[i].z; 
    
        // Example: a difference of 80 over an increment of 200 moves the point 0.4 per frame.
        // Increment is at least 10, so the division is never by zero.
        curveInc[i].x = curveDiff[i].x/increment;
        curveInc[i].y = curveDiff[i].y/increment;
        curveInc[i].z = curveDiff[i].z/increment;
      }
      // Resetting counter to 0 starts the tween. Without it, writeCharacter would pick a new
      // target again on the next frame.
      counter = 0; //keep track
   }
  void remapPath() { //randomly turn some paths on and off, just to add some variety
    for(int k=0; k<=7; k++) {
        myPath[k]=false; //set all segment paths to be inaccessible/invisible (will be randomly determined next)
    }
    myPath[0]=true; 
    // random(0,2) is above 0.5 three quarters of the time, so each middle segment is shown more
    // often here than at creation, where the odds are even.
    if(random(0,2)>0.5) myPath[1]=true;
    if(random(0,2)>0.5) myPath[2]=true;
    if(random(0,2)>0.5) myPath[3]=true;
    if(random(0,2)>0.5) myPath[4]=true;
    if(random(0,2)>0.5) myPath[5]=true;
    if(random(0,2)>0.5) myPath[6]=true;
    myPath[7]=true;       
  }
}

//*****************************************************************
Writer[] characterList;

int prevMouseX, prevMouseY;
int mouseSensitivity = 100;

int index, maxCharacters;

public void setup() {
  println("autotechnography v3.1 written for Processing v3.4 - by Jordan Vale, cc 2020");
  
  frameRate(100);
  
  cameraSetup();
 
  // The grid loops give 24 columns times 14 rows, which is 336. Changing the loop bounds or
  // spacing requires changing this size.
  characterList = new Writer[336]; //one slot per grid position
  createCharacters();
}

public void draw() {
  // bg is set in cameraMove and cameraSetup, so a background change appears on the frame after the
  // camera crosses z = 0 or is reset.
  background(bg);
  
  if(isMousePressed == true) { //move the camera around
    cameraMove();
  }
  else if(keyPressed == true && key == 'b') { //reset camera
    cameraSetup();  
  }
  // Inclusive bound, because maxCharacters holds the last index, not the count.
  for(int i=0; i<=maxCharacters; i++) {  //write each character
    characterList[i].writeCharacter();
  }
}

void createCharacters() { //create the array of letters and make them appear on the grid, generate their point locations
  index = 0;
  //place letteres in grid, create curves that will be manipulated within letter structure
  for(int i=-500; i<3000; i+=150) {
     for(int k=-400; k<1600; k+=150) {
        characterList[index] = new Writer(i, k, 0, index);  
        characterList[index].generateCharacter();
        index++; //simple incrementer
     }
  } 
  // The last filled index, 335.
  maxCharacters = index-1; //keep track of the end
}


float camX, camY, camZ;
float lookX, lookY, lookZ;

int bg = 255;

void cameraSetup() {
    camX = displayWidth/2;
    camY = displayHeight/2;
    // Starts 2000 units in front of the grid at z = 0, looking straight at it.
    camZ = -2000;
    
    lookX = camX;
    lookY = camY;
    lookZ = 0;
    bg = 255; //in front of the grid, so the light background and original tones
    
    camera(camX, camY, camZ, lookX, lookY, lookZ, 0.0f, 1.0f, 0.0f);
}

boolean isMousePressed = false; //whether the mouse is currently held down

/**
 * With a key held, vertical drags zoom, and dragging up moves camZ towards and past the grid.
 * Otherwise the drag pans the look point against the mouse direction. Each step is capped at
 * mouseSensitivity, which is 100 units.
 */
void cameraMove() { //mostly just zoom and focus at different grid areas
    if (keyPressed == true) { //move zoom
         if(mouseY != prevMouseY) {
           if(mouseY-prevMouseY <= 0) {
             camZ = camZ+min(mouseSensitivity,abs(mouseY-prevMouseY));
           }
           else {
             camZ = camZ-min(mouseSensitivity,abs(mouseY-prevMouseY));
           }
         } 
    }
    else { //move focus
      if(mouseX != prevMouseX) {
        if(mouseX-prevMouseX < 0) {
          lookX = lookX + min(mouseSensitivity,abs(mouseX-prevMouseX));
        }
        else {
          lookX = lookX - min(mouseSensitivity,abs(mouseX-prevMouseX));
        }
      }  
      if(mouseY != prevMouseY) {
        if(mouseY-prevMouseY <= 0) {
          lookY = lookY + min(mouseSensitivity,abs(mouseY-prevMouseY));
        }
        else {
          lookY = lookY - min(mouseSensitivity,abs(mouseY-prevMouseY));
        }
      }
    }
    // The camera is past the z = 0 plane and sees the grid from behind, where dark strokes are
    // shown inverted.
    if(camZ>0) { //dark background once the camera passes behind the grid
      bg=0;
    }
    else {
      bg=255;
    }
    camera(camX, camY, camZ, lookX, lookY, lookZ, 0.0f, 1.0f, 0.0f);    
}

public void mousePressed() { 
  //If the mouse has not been pressed.
  if (isMousePressed == false) {
    prevMouseX = mouseX;
    prevMouseY = mouseY;
    isMousePressed = true; //Remember that the mouse has been pressed
  }

} 


public void mouseReleased() {
  isMousePressed = false; //Change the boolean back to forget that the mouse has been pressed
}

public void settings() {
  size(1920, 1080, P3D);
  smooth();
}

public static void main(String[] passedArgs) {
  String[] appletArgs = {"autography3_1"};
  if (passedArgs != null) {
    PApplet.main(concat(appletArgs, passedArgs));
  }
  else {
    PApplet.main(appletArgs);
  }
}
}
