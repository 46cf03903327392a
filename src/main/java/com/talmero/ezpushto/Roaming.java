/*
 * Runs a live sky-map screen: a Timer posts a message every sys.DT milliseconds to a Handler,
 * which, once the view has been measured, talks to the Bluetooth service, rebuilds the map through
 * SkyMap, paints it into an off-screen bitmap and shows it in the ImageView. Encoder readings come
 * back through MainReceiver, registered only between onResume and onPause, and are stored in
 * sys.EN1 and sys.EN2. Pinch gestures rescale the field of view and the pixel focal lengths gra.rx
 * and gra.ry, and slow or fast frames call into FOVSettings. Tapping the label, long-pressing the
 * map or touching its bottom strip opens a confirmation that hands over to the PushTo screen. The
 * settings button and the back key lead to the Settings or MainMenu screens.
 */
package com.talmero.ezpushto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class Roaming extends Activity {
int counter=0;
/**
 * Status values parsed from the ES1 and ES2 extras of each encoder broadcast; they are only stored
 * here.
 */
int EN1_status;
int EN2_status;
int ImgW=0;
int ImgH=0;
boolean pushto_check=true;
/**
 * Stays false until onWindowFocusChanged has measured a view larger than 10×10 px and built the
 * bitmap and canvas; every tick skips its work while it is false, and the MENU choice sets it back
 * to false.
 */
boolean controlDraw=false;
/**
 * Toggled once per drawn tick, so anything gated on it, such as the lock ring and code-4 objects,
 * blinks at half the tick rate.
 */
boolean flash=false;

/**
 * ImgH / ImgW of the drawing area, used to derive the vertical field of view.
 */
double aspect_ratio=0;
/**
 * Degrees-to-radians factor, π/180.
 */
double rad=0.017453292519943;

/**
 * Finger spread in pixels when the current two-finger gesture started; while it is zero no zoom is
 * computed, which avoids dividing by zero.
 */
double  pointer_dis1=0;
double  pointer_dis2=0;
double  zoom_ratio=1;
/**
 * Zoom ratio at the end of the last gesture; each new pinch scales from it.
 */
double  zoom_ratio_old=1;
/**
 * Milliseconds the last drawn tick took, compared with sys.DT to tune the load.
 */
double  duration=100;
double  begin_time;
double  end_time;
//*****工具列********
Button SET_Btn,Obj_Name;
ImageView starmap_canvas;

Canvas canvas;
Bitmap baseBitmap;
MainReceiver receiver;
Timer roaming_timer = new Timer();
GlobalVariable sys= new GlobalVariable();
DrawData gra=new DrawData();
ColorVariable clr=new ColorVariable();
DecimalFormat nf = new DecimalFormat("0");
DecimalFormat nf1 = new DecimalFormat("0.0");
ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 75);

@Override
public void onCreate (Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
this.setContentView(R.layout.roa_ming); 
gra.reset_parameters();
// Marks the shared state as roaming mode before the FOV and sky-map routines run.
sys.roaming=true;
sys.roaming_objects=true;
FOVSettings.FOV_Roaming();
SET_Btn = (Button) findViewById(R.id.tool_bar);
Obj_Name= (Button) findViewById(R.id.Obj_Label);
starmap_canvas=(ImageView) findViewById(R.id.StarMap);

Obj_Name.setOnClickListener(new OnClickListener() {	
public void onClick(View v){
Confirm_PushTo();
}
});
SET_Btn.setOnClickListener(new OnClickListener(){
public void onClick(View v) {
ConfirmSettings();
}
});
starmap_canvas.setLongClickable(true);
starmap_canvas.setOnLongClickListener(new OnLongClickListener() {
    @Override
    public boolean onLongClick(View view) {
    	Confirm_PushTo();
    	return true;
    }
  });
starmap_canvas.setOnTouchListener(new OnTouchListener(){
public boolean onTouch(View v, MotionEvent event){
// A single finger landing within 50 px of the bottom of the star view asks to push to the current
// object; one_touch_check is cleared so no second dialog opens until that dialog's YES, NO or
// cancel sets it again.
if((event.getPointerCount()==1)&sys.one_touch_check){
int motiony=(int) event.getY(0);
if(motiony>(sys.starview_H-50)) {
Confirm_PushTo();
sys.one_touch_check=false;
}
}
else if(event.getPointerCount()==2){
// Each move rescales from the gesture's starting spread: zoom = sqrt(spread / startSpread) ×
// previous zoom. Spreading from 100 to 400 px gives sqrt(4) = 2, so a zoom of 1.5 becomes 3 and
// the FOV becomes FOV0 / 3.
if(event.getAction()== MotionEvent.ACTION_MOVE){	
int dis_x=(int) event.getX(1)- (int) event.getX(0);
int dis_y=(int) event.getY(1)- (int) event.getY(0);
pointer_dis2=Math.sqrt(dis_x*dis_x+(dis_y)*(dis_y));
if(pointer_dis1>0){
double zoom_scale=Math.sqrt(pointer_dis2/pointer_dis1);				 
zoom_ratio=zoom_scale*zoom_ratio_old;
ZoomInSkyMap();
}
}else{
// Any other two-finger event, such as the second finger going down, records the starting spread.
int dis_x=(int) event.getX(1)- (int) event.getX(0);
int dis_y=(int) event.getY(1)- (int) event.getY(0);
pointer_dis1=Math.sqrt(dis_x*dis_x+(dis_y)*(dis_y));				
}
// sys.zoom_detect is true only while the latest event carries two pointers.
sys.zoom_detect=true;
}else{
sys.zoom_detect=false;
}
// When a finger lifts, the reached zoom becomes the base for the next pinch.
if(event.getAction()== MotionEvent.ACTION_UP){			
zoom_ratio_old=zoom_ratio;
}
// Left unconsumed, so the view's own handling still fires the long click.
return false;
}
});
// Precession and solar-system positions are computed once here, not on every tick.
SkyMap.precession();
solar_system();
Toast toast = Toast.makeText(this, " Tap  STAR NAME or Bottom LABEL  to PUSH TO ", Toast.LENGTH_LONG);
toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0, 50);
toast.show();
// The first tick fires at once, then one every sys.DT ms; ticks before the view is measured do
// nothing.
roaming_timer.schedule(system_time,0, sys.DT);		
}
@Override
public void onWindowFocusChanged(boolean hasFocus) {							
super.onWindowFocusChanged(hasFocus);
int[] locations = new int[2];
// Setup runs only until a focus change yields a usable size; later focus changes leave the bitmap
// as it is.
if (controlDraw==false){								
try {
// Sleeps 400 ms on the UI thread before reading the layout positions.
Thread.sleep(400);
} catch (InterruptedException e) {
Log.d("YourApplicationName", e.toString());
}	
int Height = this.getWindowManager().getDefaultDisplay().getHeight();
Obj_Name.getLocationOnScreen(locations);
int button_h=Obj_Name.getMeasuredHeight(); 
ImgW=starmap_canvas.getWidth();
// The drawing height is the screen height minus the label's top edge minus the label's height; a
// 1920 px screen with the label top at 200 and 100 px tall gives 1620.
ImgH=Height-locations[1]-button_h;		
sys.starview_H=ImgH;
// Both sides must exceed 10 px; otherwise controlDraw stays false and the next focus change tries
// again.
if(ImgW>10&ImgH>10){	
sys.range_W=ImgW/2;
sys.range_H=ImgH/2;
baseBitmap = Bitmap.createBitmap(ImgW, ImgH, Bitmap.Config.ARGB_8888);
canvas =new Canvas(baseBitmap);
aspect_ratio=ImgH*1.0/ImgW;
// Focal length in pixels: half the width over tan(FOV/2). A 1000 px width and a 60° FOV give 500 /
// 0.577 ≈ 866.
gra.rx= ImgW*0.5/Math.tan(sys.FOV*0.5*rad);
// The vertical FOV has the same focal length: tan(FOV_H/2) = aspect × tan(FOV/2). FOV 60° with
// aspect 1.5 gives about 82°.
sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;
// Because tan(FOV_H/2) equals aspect × tan(FOV/2), ry works out equal to rx, so both axes share
// one scale.
gra.ry= ImgH*0.5/Math.tan(sys.FOV_H*0.5*rad);

Reset_DayNightMode();
controlDraw=true;
}
}
}
/**
 * Timer runs on its own thread, so its task only posts a message and leaves the drawing to the
 * handler.
 */
private TimerTask system_time = new TimerTask(){															
public void run() {
Message message = new Message();                
message.what = 1;                
handler.sendMessage(message);           
}    
};
/**
 * Created on the thread that constructs the activity, so handleMessage, and all drawing, runs
 * there.
 */
private Handler handler = new Handler() { 
public void handleMessage(Message msg) {     						
super.handleMessage(msg);
if(controlDraw){			 
// Each tick first calls BlueToothServer.ask_data and broadcasts sys.send_data to the Bluetooth
// service, then applies any pending day/night colour change.
BlueToothServer.ask_data();	
sendCommandToBTService(sys.send_data);  
if(sys.daynight_runtime_change){
Reset_DayNightMode();
sys.daynight_runtime_change=false;
}
// Only sensing, map building and drawing are timed; the Bluetooth calls above are not.
begin_time = System.currentTimeMillis();
EncoderOffset.sensing();
SkyMap.CreateSkyMap();
show_map();			
if(flash){
flash=false;
}
else{
flash=true;
}
Obj_Name.setText(sys.obj_name);
end_time = System.currentTimeMillis(); 
duration=end_time-begin_time;
// A tick longer than DT calls decrease_frame_rate and one shorter than half of DT calls
// increase_frame_rate; between the two nothing changes. With DT at 100, a 130 ms tick triggers the
// first and a 40 ms tick the second.
if(duration> sys.DT){
decrease_frame_rate();
}
else if (duration<(sys.DT*0.5)){
increase_frame_rate();
}
}

}
};
/**
 * After FOVSettings.Decrease_FOV, repeats the onWindowFocusChanged derivation of rx, FOV_H and ry
 * from the current sys.FOV.
 */
public  void decrease_frame_rate(){
FOVSettings.Decrease_FOV();
gra.rx= ImgW*0.5/Math.tan(sys.FOV*0.5*rad);
sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;
gra.ry= ImgH*0.5/Math.tan(sys.FOV_H*0.5*rad);
}
/**
 * Leaves rx, FOV_H and ry as they are; they change at the next zoom or decrease.
 */
public  void increase_frame_rate(){
FOVSettings.Increase_FOV();
}
@Override
protected void onResume() {
super.onResume();
// A fresh receiver is registered on every resume and unregistered on pause, so encoder values
// arrive only between those two calls.
receiver = new MainReceiver(); 
IntentFilter filter = new IntentFilter();
filter.addAction("BlueToothServer.BT.State");
filter.addAction("BlueToothServer.SendMsg");
this.registerReceiver(receiver, filter); 
}
@Override
protected void onPause() {	
super.onPause();
this.unregisterReceiver(receiver);
}
@Override
protected void onDestroy() {
super.onDestroy();
// However the screen ends, its timer ends; no tick is left to beep after the release.
roaming_timer.cancel();
// Drops ticks the timer has already posted, so none of them reaches handleMessage after destroy.
handler.removeCallbacksAndMessages(null);
toneG.release();
}
/**
 * Hands a command to the Bluetooth service as a broadcast with action MainSendtoMyservice,
 * carrying the bytes under readMessage.
 */
public void sendCommandToBTService(byte[] command) {                
Intent mIntent = new Intent();                
mIntent.putExtra("readMessage",command);                
mIntent.setAction("MainSendtoMyservice");                
this.sendBroadcast(mIntent); 
} 
public class MainReceiver extends BroadcastReceiver{ 
@Override
public void onReceive(Context context, Intent intent) { 
// Each reading carries four string extras; Integer.parseInt and Double.parseDouble throw on a
// missing or malformed one.
if (intent.getAction().equals("BlueToothServer.SendMsg")) {
Bundle myBundle=intent.getExtras();			
EN1_status=Integer.parseInt(myBundle.getString("ES1"));
EN2_status=Integer.parseInt(myBundle.getString("ES2"));
sys.EN1=Double.parseDouble(myBundle.getString("EN1"));
sys.EN2=Double.parseDouble(myBundle.getString("EN2"));
// When the model flag is off, the reading is mirrored as 4096 minus its value, so 1000 becomes
// 3096.
if(!sys.model_az){
sys.EN1 =(4096-sys.EN1);
}
if(!sys.model_alt){ 
sys.EN2 =(4096-sys.EN2);
}
}
}								
}
public void show_map(){
// Map offsets are relative to the bitmap centre with y pointing up, so every y is subtracted from
// centery.
float centerx=ImgW/2;
float centery=ImgH/2;
int tele_r=(int) (centerx*0.8);
Paint paint = new Paint(); 
paint.setColor(Color.parseColor(clr.roaming_ImgBK));  
// Clears the frame with a filled circle of radius ImgW around the centre, which covers every
// corner while ImgH ≤ √3·ImgW.
canvas.drawCircle(centerx, centery, ImgW,paint);
paint.setColor(Color.parseColor(clr.roaming_FOV));
paint.setTextSize(gra.text_size);
canvas.drawText("FOV= "+nf1.format(sys.FOV)+ "° "+ " x "+ nf1.format(sys.FOV_H)+"°", gra.text_shift*3,gra.text_size, paint);
canvas.drawText(sys.tele_coord, gra.text_shift*3,gra.text_size*2+20, paint);
paint.setColor(Color.parseColor(clr.pushto_target));
// sys.flicker decides whether the push-to line is shown in this frame.
if(sys.flicker){
canvas.drawText("PUSH TO "+ sys.obj_name, gra.text_shift*3,ImgH-gra.text_size+20, paint);
} 
paint.setColor(Color.parseColor(clr.roaming_Tele));
paint.setStrokeWidth(3);
paint.setStyle(Paint.Style.STROKE);
// Telescope reticle: a circle at 80% of the half width, with cross lines reaching 20 px past it; a
// 1000 px width gives radius 400.
canvas.drawCircle(centerx, centery, tele_r,paint);
canvas.drawLine(centerx-tele_r-20, centery, centerx+tele_r+20, centery, paint);
canvas.drawLine(centerx, centery-tele_r-20, centerx, centery+tele_r+20, paint);

paint.setColor(Color.parseColor(clr.roaming_cons));
for(int n=0; n<gra.consmap_num;n++){
canvas.drawLine((int) (centerx+gra.cons_map[n][0]),(int) (centery-gra.cons_map[n][1]), (int) (centerx+gra.cons_map[n][2]), (int) (centery-gra.cons_map[n][3]), paint); 
}
paint.setTextSize(gra.star_text_size);
paint.setColor(Color.parseColor(clr.roaming_LockStar));
paint.setStyle(Paint.Style.STROKE);
// The lock ring around the locked object is drawn only on flash ticks, so it blinks.
if(sys.object_lock&flash){
int obj_x=(int) (centerx+sys.lock_x);
int obj_y=(int) (centery-sys.lock_y);
paint.setStrokeWidth(9);
 canvas.drawCircle(obj_x, obj_y, gra.lock_circle,paint);
}
int star_x=0;
int star_y=0;
// carried over between objects when no label rule applies
boolean star_name_check=true;

// Each gra.starmap row holds strings: x and y offsets at 0 and 1, magnitude at 4, name at 5 and a
// type code at 6.
for(int n=0; n<gra.starmap_num;n++){
star_x=(int) (centerx+Double.parseDouble(gra.starmap[n][0]));
star_y=(int) (centery-Double.parseDouble(gra.starmap[n][1]));
if(gra.starmap[n][6]=="0"){
paint.setColor(Color.parseColor(clr.roaming_Star));
paint.setStyle(Paint.Style.FILL);
// Dot radius grows with how far the star is brighter than the catalog limit: limit 6, max 10 and
// magnitude 1.5 give 10 × 4.5 / 6 = 7.5, truncated to 7 px; stars at or past the limit get 1 px.
double mag_diff=(gra.star_catalog-Double.parseDouble(gra.starmap[n][4]));
int star_size=(int) (gra.starsize_max*(mag_diff/gra.star_catalog));
if(star_size<1){
star_size=1;
}
canvas.drawCircle(star_x, star_y, star_size, paint);
// Stars brighter than mag_threshold get their name drawn above the dot.
if((Double.parseDouble(gra.starmap[n][4]))<gra.mag_threshold){
paint.setColor(Color.parseColor(clr.roaming_StarName));
if(gra.starmap[n][5]!=null){
canvas.drawText(gra.starmap[n][5], star_x-gra.text_shift4, star_y-gra.text_shift, paint);
}
}
}
else{
// Other codes are outlined, and each code also decides whether its name is drawn.
paint.setStyle(Paint.Style.STROKE);
paint.setStrokeWidth(3);
int deepsky_size=sys.deepsky_size;
if(gra.starmap[n][6]=="1"){
paint.setColor(Color.parseColor(clr.roaming_Herschel));
// Codes 1 and 6 are labelled only within 5° of the minimum FOV and code 3 only within 1°; code 2
// is never labelled, and codes 4 and 5 always are.
star_name_check= sys.FOV<(sys.FOVmin+5);
RectF oval = new RectF(star_x-12, star_y-8, star_x+12, star_y+8); 
canvas.drawOval(oval, paint); 
}
else if(gra.starmap[n][6]=="2"){
paint.setColor(Color.parseColor(clr.roaming_DStar));
star_name_check=false;
canvas.drawCircle(star_x, star_y, deepsky_size,paint);
}
else if(gra.starmap[n][6]=="3"){
paint.setColor(Color.parseColor(clr.roaming_Ngc));
star_name_check= sys.FOV<(sys.FOVmin+1);
RectF oval = new RectF(star_x-12, star_y-8, star_x+12, star_y+8); 
canvas.drawOval(oval, paint);
}
else	if(gra.starmap[n][6]=="4"&flash){
star_name_check=true;
paint.setColor(Color.parseColor(clr.roaming_Solar));
canvas.drawCircle(star_x, star_y, deepsky_size,paint);
} 
else	if(gra.starmap[n][6]=="5"){
star_name_check=true;
paint.setColor(Color.parseColor(clr.roaming_Messier));
RectF oval = new RectF(star_x-12, star_y-8, star_x+12, star_y+8); 
canvas.drawOval(oval, paint);
}
else if(gra.starmap[n][6]=="6"){
paint.setColor(Color.parseColor(clr.roaming_Asteroid));
star_name_check= sys.FOV<(sys.FOVmin+5);
RectF oval = new RectF(star_x-12, star_y-8, star_x+12, star_y+8); 
canvas.drawOval(oval, paint); 
}
// Labels for these objects go below the mark, while star names go above it.
if(star_name_check&(gra.starmap[n][5]!=null)){
paint.setStyle(Paint.Style.FILL);
paint.setColor(Color.parseColor(clr.roaming_ObjName));
canvas.drawText(gra.starmap[n][5], star_x-gra.text_shift4, star_y+gra.text_shift*2, paint);
}
}
}
// Hands the finished bitmap to the view so the new frame is shown.
starmap_canvas.setImageBitmap(baseBitmap);
}
public void ZoomInSkyMap() {
// FOV is the starting FOV divided by the zoom ratio and clamped to FOVmin..FOV0. At a clamp, the
// ratio and its base are reset so further pinching starts from the limit. With FOV0 60 and FOVmin
// 2, a ratio of 40 gives 1.5, so FOV becomes 2 and the ratio 30.
sys.FOV=sys.FOV0/zoom_ratio;
if (sys.FOV <= sys.FOVmin){
zoom_ratio=sys.FOV0/sys.FOVmin;
zoom_ratio_old=zoom_ratio;
sys.FOV=sys.FOVmin;
}else if (sys.FOV > sys.FOV0){		
zoom_ratio=1.0;
zoom_ratio_old=zoom_ratio;
sys.FOV=sys.FOV0;
}
// Focal lengths follow the new FOV, as in onWindowFocusChanged.
gra.rx= ImgW*0.5/Math.tan(sys.FOV*0.5*rad);
sys.FOV_H=2*Math.atan(aspect_ratio*Math.tan(0.5*sys.FOV*rad))/rad;
gra.ry= ImgH*0.5/Math.tan(sys.FOV_H*0.5*rad);
}

/**
 * Fills rows 0 to 9 of gra.solarsystem with the Sun, the planets through Pluto and the Moon. After
 * each position call and Horizontal_Transfer, the code reads sys.alpha, sys.delta and sys.Dis, so
 * each row must be copied before the next call overwrites them. Columns hold the name, alpha,
 * delta, the unit vector cosδcosα, cosδsinα and sinδ, then sin(Dis), all as strings; Math treats
 * the angles as radians.
 */
public void solar_system(){		
Astronomy.sun_position();
Astronomy.Horizontal_Transfer();				
gra.solarsystem[0][0]="SUN";
gra.solarsystem[0][1]=String.valueOf(sys.alpha);
gra.solarsystem[0][2]=String.valueOf(sys.delta);
gra.solarsystem[0][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));
gra.solarsystem[0][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));
gra.solarsystem[0][5]=String.valueOf(Math.sin(sys.delta));
gra.solarsystem[0][6]=String.valueOf(Math.sin(sys.Dis));

Astronomy.mercury_position();
Astronomy.Horizontal_Transfer();				
gra.solarsystem[1][0]="MERCURY";
gra.solarsystem[1][1]=String.valueOf(sys.alpha);
gra.solarsystem[1][2]=String.valueOf(sys.delta);
gra.solarsystem[1][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));
gra.solarsystem[1][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));
gra.solarsystem[1][5]=String.valueOf(Math.sin(sys.delta));
gra.solarsystem[1][6]=String.valueOf(Math.sin(sys.Dis));

Astronomy.venus_position();
Astronomy.Horizontal_Transfer();				
gra.solarsystem[2][0]="VENUS";
gra.solarsystem[2][1]=String.valueOf(sys.alpha);
gra.solarsystem[2][2]=String.valueOf(sys.delta);
gra.solarsystem[2][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));
gra.solarsystem[2][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));
gra.solarsystem[2][5]=String.valueOf(Math.sin(sys.delta));
gra.solarsystem[2][6]=String.valueOf(Math.sin(sys.Dis));

Astronomy.mars_position();
Astronomy.Horizontal_Transfer();				
gra.solarsystem[3][0]="MARS";
gra.solarsystem[3][1]=String.valueOf(sys.alpha);
gra.solarsystem[3][2]=String.valueOf(sys.delta);
gra.solarsystem[3][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));
gra.solarsystem[3][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));
gra.solarsystem[3][5]=String.valueOf(Math.sin(sys.delta));
gra.solarsystem[3][6]=String.valueOf(Math.sin(sys.Dis));

Astronomy.jupiter_position();
Astronomy.Horizontal_Transfer();				
gra.solarsystem[4][0]="JUPITER";
gra.solarsystem[4][1]=String.valueOf(sys.alpha);
gra.solarsystem[4][2]=String.valueOf(sys.delta);
gra.solarsystem[4][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));
gra.solarsystem[4][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));
gra.solarsystem[4][5]=String.valueOf(Math.sin(sys.delta));
gra.solarsystem[4][6]=String.valueOf(Math.sin(sys.Dis));

Astronomy.saturn_position();
Astronomy.Horizontal_Transfer();				
gra.solarsystem[5][0]="SATURN";
gra.solarsystem[5][1]=String.valueOf(sys.alpha);
gra.solarsystem[5][2]=String.valueOf(sys.delta);
gra.solarsystem[5][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));
gra.solarsystem[5][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));
gra.solarsystem[5][5]=String.valueOf(Math.sin(sys.delta));
gra.solarsystem[5][6]=String.valueOf(Math.sin(sys.Dis));

Astronomy.uranus_position();
Astronomy.Horizontal_Transfer();				
gra.solarsystem[6][0]="URANUS";
gra.solarsystem[6][1]=String.valueOf(sys.alpha);
gra.solarsystem[6][2]=String.valueOf(sys.delta);
gra.solarsystem[6][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));
gra.solarsystem[6][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));
gra.solarsystem[6][5]=String.valueOf(Math.sin(sys.delta));
gra.solarsystem[6][6]=String.valueOf(Math.sin(sys.Dis));

Astronomy.neptune_position();
Astronomy.Horizontal_Transfer();				
gra.solarsystem[7][0]="NEPTUNE";
gra.solarsystem[7][1]=String.valueOf(sys.alpha);
gra.solarsystem[7][2]=String.valueOf(sys.delta);
gra.solarsystem[7][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));
gra.solarsystem[7][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));
gra.solarsystem[7][5]=String.valueOf(Math.sin(sys.delta));
gra.solarsystem[7][6]=String.valueOf(Math.sin(sys.Dis));

Astronomy.pluto_position();
Astronomy.Horizontal_Transfer();				
gra.solarsystem[8][0]="PLUTO";
gra.solarsystem[8][1]=String.valueOf(sys.alpha);
gra.solarsystem[8][2]=String.valueOf(sys.delta);
gra.solarsystem[8][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));
gra.solarsystem[8][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));
gra.solarsystem[8][5]=String.valueOf(Math.sin(sys.delta));
gra.solarsystem[8][6]=String.valueOf(Math.sin(sys.Dis));

Astronomy.moon_position();
Astronomy.Horizontal_Transfer();
gra.solarsystem[9][0]="MOON";
gra.solarsystem[9][1]=String.valueOf(sys.alpha);
gra.solarsystem[9][2]=String.valueOf(sys.delta);
gra.solarsystem[9][3]=String.valueOf(Math.cos(sys.delta)*Math.cos(sys.alpha));
gra.solarsystem[9][4]=String.valueOf(Math.cos(sys.delta)*Math.sin(sys.alpha));
gra.solarsystem[9][5]=String.valueOf(Math.sin(sys.delta));
gra.solarsystem[9][6]=String.valueOf(Math.sin(sys.Dis));
}
/**
 * Opens the push-to dialog; each way out (YES, NO or cancel) sets one_touch_check again, so the
 * bottom-strip tap works next time.
 */
public void Confirm_PushTo(){
AlertDialog.Builder pushto = new AlertDialog.Builder(this,R.style.AlertDialogCustom); 
pushto.setTitle("PUSH TO " + sys.obj_name); 
pushto.setMessage("Confirm PUSH TO ?");
pushto.setPositiveButton("YES", new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
sys.one_touch_check=true;
// YES stops the tick timer before switching to PushTo and finishing this screen.
roaming_timer.cancel();
startActivity(new Intent().setClass(Roaming.this,PushTo.class));
finish();
}
});
pushto.setNegativeButton("NO", new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
sys.one_touch_check=true;
}
});
pushto.setOnCancelListener(new DialogInterface.OnCancelListener() {
@Override
public void onCancel(DialogInterface dialog) {
sys.one_touch_check=true;
}
});
pushto.show();
}
public void ConfirmSettings(){
AlertDialog.Builder goSettings = new AlertDialog.Builder(this,R.style.AlertDialogCustom); 
goSettings.setTitle("BACK TO  MENU / SETTINGS"); 
goSettings.setMessage("MENU OR SETTINGS ?");
// SETTINGS opens Settings on top without finishing this screen.
goSettings.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
startActivity(new Intent().setClass(Roaming.this,Settings.class));
}
});
goSettings.setNegativeButton("MENU", new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
// MENU stops drawing and the timer, then replaces this screen with MainMenu.
controlDraw=false;
roaming_timer.cancel();
startActivity(new Intent().setClass(Roaming.this,MainMenu.class));
finish();
}
});
goSettings.show();

}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {		 
// The first back press opens Settings instead of leaving; auto-repeated presses go to the default
// handling.
if (keyCode == KeyEvent.KEYCODE_BACK) {
if(event.getRepeatCount() == 0) {
startActivity(new Intent().setClass(Roaming.this,Settings.class));
return true;
}
}
return super.onKeyDown(keyCode, event);
}
/**
 * Applies the colour scheme's label colours; it runs at setup and whenever
 * sys.daynight_runtime_change is set.
 */
public void Reset_DayNightMode() {
Obj_Name.setBackgroundColor(Color.parseColor(clr.roaming_obj));
Obj_Name.setTextColor(Color.parseColor(clr.roaming_text));
}
}
