/*
 * Saves and restores a game: the World with its research, budgets and guilds goes to one
 * serialized file, and each Terrain with its cells, players, monsters and events goes to its own
 * file. Objects are flattened by reflection into Hashtables that hold only their public int,
 * double, boolean, float and String fields, while arrays and lists become tables keyed "size",
 * "0", "1" and so on, and everything is written as one ArrayList of such tables. Loading reads
 * that list back through a class filter and walks it in exactly the order saving wrote it. Null
 * entries mark section ends and empty tables stand for null objects, so each save method and its
 * load method must change together. Loading also rebuilds links that were stored only as numbers
 * or coordinates, such as guild members, quest givers, spawn points and parties.
 */
package Game;

import Djistra.Node;

import Effects.Effect_Crown;
import Effects.ClassEffects;

import Engine.SpritesManager;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * All methods are static and keep no state of their own; they read and write the World, its
 * terrains and the static Guild list directly.
 */
public class SaveLoad{
	  
	/**
	 * Deserialization filter: only java.lang types, ArrayList and Hashtable (whose readObject asks
	 * about its Map$Entry table) may appear in a save file. The trailing "!*" rejects every other
	 * class, so storing any other object type in a save Hashtable will make loading fail.
	 */
	private static final String SAVE_CLASSES = "java.lang.*;java.util.ArrayList;java.util.Hashtable;java.util.Map$Entry;!*";

	/**
	 * The filter is installed before any object is read, as ObjectInputStream requires; both load
	 * methods open their files only through here.
	 */
	private static ObjectInputStream openSave(FileInputStream fis) throws IOException {
		ObjectInputStream ois = new ObjectInputStream(fis);
		ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(SAVE_CLASSES));
		return ois;
	}

	/**
	 * Removes the main file, the _tinfo text file, the _timg screenshot and terrain files _t0 to
	 * _t99 under saves/. File.delete returns false rather than throwing for a missing file, so
	 * absent parts are passed over quietly; terrain files with an ID of 100 or more are left in
	 * place.
	 */
	public static void delete(String filename){
		filename ="saves/" + filename;
	    	File f1 = new File(filename+ ".fts");
	    	f1.delete();
	    	
	    	f1 = new File(filename+ "_tinfo.fts");
	    	f1.delete();
	    	
	    	f1 = new File(filename+ "_timg.fts");
	    	f1.delete();
	    	
	    	for(int i=0; i<100; i++){
		    	try{
		    		f1 = new File(filename+ "_t"+i + ".fts");
		    	    f1.delete();
		    	}catch(Exception e){}
	    	}
	}
  
  /**
   * Entry order in the main file: 0 world fields, 1 research fields, 2 to 6 the five research
   * arrays, 7 and 8 the two budget tables stored as they are, then three entries per guild and a
   * closing null. The load method reads by these fixed positions, and the budget values must be
   * types its filter admits.
   */
  public static void save(World w, String filename) {
	  filename ="saves/" + filename;
      try {
          ArrayList<Hashtable<String,Object> > save = new ArrayList<Hashtable<String,Object> >();
          save.add(CreateHashtable(w));
          save.add(CreateHashtable(w.research));
          save.add(CreateHashtableArraySimpleType(w.research.amount));
          save.add(CreateHashtableArraySimpleType(w.research.current));
          save.add(CreateHashtableArraySimpleType(w.research.time));
          save.add(CreateHashtableArraySimpleType(w.research.time_tot));
          save.add(CreateHashtableArraySimpleType(w.research.count));
          save.add(w.previous_budget);
          save.add(w.budget);
          // Per guild: its fields, a table whose "members" key holds the member count, then the
          // member IDs as strings; the count lets load size the ID array before parsing it.
          for(int i=0;i<Guild.guilds.size();i++){
        	  save.add(CreateHashtable(Guild.guilds.get(i)));
        	  int memberIDs[] =new int[Guild.guilds.get(i).members.size()];
        	  Hashtable<String, Object> memberCount =new Hashtable<String, Object>();
        	  memberCount.put("members",memberIDs.length);
        	  save.add(memberCount);
        	  for(int o1=0;o1<Guild.guilds.get(i).members.size();o1++)memberIDs[o1] = Guild.guilds.get(i).members.get(o1);
              save.add(CreateHashtableArraySimpleType(memberIDs));
          }
          // Closing null; the guild loop on load stops one entry short of the end, so it is never
          // read as a guild.
          save.add(null);
          // A write failure is printed and does not stop the info file, the screenshot or the
          // terrain files below.
          try (FileOutputStream fos = new FileOutputStream(filename+".fts");
              ObjectOutputStream oos = new ObjectOutputStream(fos)) {
              oos.writeObject(save);
          } catch (Exception e) {
        	  Main.perr.skipNext();
              e.printStackTrace();
          }
          
          // Plain-text summary beside the save: the date string, then mission count, gold, user
          // count and terrain count, each of those four followed by a newline.
          try{
	            File file = new File(filename + "_tinfo.fts");      
	            FileOutputStream ff;
	            ff = new FileOutputStream(file);     
	            BufferedWriter br = new BufferedWriter(new OutputStreamWriter(ff)); 
	            br.write(w.getDateString());
	            br.write(w.nmission+"\n");
	            br.write(w.gold+"\n");
	            br.write(w.countUsers+"\n");
	            br.write(w.nTerrains+"\n");
	            br.close();  
	              
	            // Captures the whole default screen with Robot and writes it as PNG into the _timg
	            // file. Robot throws where there is no display; that exception and any text-file
	            // error share this catch, so a failure in the text file also skips the screenshot.
	            Rectangle screenRect = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());  
		        Robot robot = new Robot();  
		         
		        BufferedImage capture = robot.createScreenCapture(screenRect);   
		        ImageIO.write(capture, "png", new File( filename + "_timg.fts" ));
	          }catch(Exception e) {
	        	  e.printStackTrace();
	          }
          
      } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
      }

      // Runs even when the block above failed. Each terrain goes to <name>_t<terrainID>.fts; load
      // rebuilds those names from the terrainID of the terrains it creates, so the IDs must come
      // out the same for the files to be found.
      for(int i=0;i<w.terrains.size();i++){
    	  save(w.terrains.get(i), filename + "_t"+w.terrains.get(i).terrainID+".fts");
      }
  }
  /**
   * Elements are stored as they are, not as strings, so they must be types the load filter admits;
   * Hashtable rejects a null value with NullPointerException.
   */
  private static Hashtable<String, Object> CreateHashtableArrayListSimpleType(ArrayList array){
      Hashtable<String, Object> class_fields = new Hashtable<String, Object>();
      class_fields.put("size",new Integer(array.size()) );

      for(int i=0;i<array.size();i++){
          class_fields.put(i+"", array.get(i));
      }

      return class_fields;
  }  
  /**
   * Each boolean becomes "true" or "false" and is read back by Boolean.valueOf.
   */
  private static Hashtable<String, Object> CreateHashtableArraySimpleType(boolean array[]){
      String array2[] =new String[array.length];
      for(int i=0;i<array.length;i++){
          array2[i] = array[i]+"";
      }
      return CreateHashtableArraySimpleType(array2);
  }
  /**
   * Concatenation keeps enough digits for Double.valueOf to get the same value back; 2.5 is stored
   * as "2.5".
   */
  private static Hashtable<String, Object> CreateHashtableArraySimpleType(double array[]){
      String array2[] =new String[array.length];
      for(int i=0;i<array.length;i++){
          array2[i] = array[i]+"";
      }
      return CreateHashtableArraySimpleType(array2);
  } 
  /**
   * An int such as 42 is stored as "42" and read back by Integer.valueOf.
   */
  private static Hashtable<String, Object> CreateHashtableArraySimpleType(int array[]){
      String array2[] =new String[array.length];
      for(int i=0;i<array.length;i++){
          array2[i] = array[i]+"";
      }
      return CreateHashtableArraySimpleType(array2);
  }
  /**
   * Null entries are left out; loading gets null for the missing key and puts null back at that
   * index. Example: {"a", null, "c"} gives size 3, "0" to "a" and "2" to "c".
   */
  private static Hashtable<String, Object> CreateHashtableArraySimpleType(String array[]){
      Hashtable<String, Object> class_fields = new Hashtable<String, Object>();
      class_fields.put("size",new Integer(array.length) );

      for(int i=0;i<array.length;i++){
      	if(array[i] != null)
          class_fields.put(i+"", array[i]);
      }

      return class_fields;
  }  
  /**
   * Walks getFields, so only public fields count, inherited and static ones included.
   * Field.toString reads like "public int Game.Player.ID": the last space-separated word, cut
   * after its last dot, is the name, and the word before it is the type. Matching fields are
   * stored under "class Game.Player int ID", runtime class plus type plus name, so the object
   * filled on load must be of the same class. Arrays, lists and other objects are left to the
   * caller. A null object gives an empty table, which loading reads as null.
   */
  public static Hashtable<String, Object> CreateHashtable(Object x) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException {
      Hashtable<String, Object> class_fields = new Hashtable<String, Object>();
      if( x == null)return class_fields;
      for(int v = 0 ; v < x.getClass().getFields().length; v++){

      	// Any field whose description holds the word transient is skipped, here and on load alike.
      	if(!x.getClass().getFields()[v].toString().contains("transient")){
          String name = x.getClass().getFields()[v].toString();
          String [] t1 = name.split(" ");
          String [] t2 = t1[t1.length-1].split("\\.");
          name = t2[t2.length -1];
          String type = t1[t1.length-2];

          Object obj = x.getClass().getField(name).get(x);

          // only primitive and String public fields are stored, keyed by class, type and field name
          if( t1[t1.length-2].compareTo("int") ==0 || t1[t1.length-2].compareTo("double") ==0 || t1[t1.length-2].compareTo("boolean") ==0 || t1[t1.length-2].compareTo("float") ==0 || t1[t1.length-2].compareTo("java.lang.String") ==0){
                class_fields.put(x.getClass().toString() + " " + type + " " + name, obj);
          }
      	}
      }
      return class_fields;
  }  
  /**
   * With free set to false, the name is resolved under "saves/". A file that can't be read leaves
   * the world as it was; any later exception stops the rest of the load, which may leave the world
   * half reset.
   */
  public static void load(World w, String filename, boolean free){
      try {
    	  if(!free)filename ="saves/" + filename;
          ArrayList<Hashtable<String,Object> > x;
          try (FileInputStream fis = new FileInputStream(filename+".fts"); ObjectInputStream ois = openSave(fis)) {
              // The unchecked cast relies on saving having written an ArrayList of Hashtables.
              x =(ArrayList<Hashtable<String,Object> >)  ois.readObject();
          }
    	  // The reset comes only once the file has been read in full, and before any field is
    	  // copied in.
    	  w.reset();
          putValueFromHashtable(x.get(0), w);
          
          putValueFromHashtable(x.get(1),w.research);
          putValueFromArraySimpleType(x.get(2),w.research.amount);
          putValueFromArraySimpleType(x.get(3),w.research.current);
          putValueFromArraySimpleType(x.get(4),w.research.time);
          putValueFromArraySimpleType(x.get(5),w.research.time_tot);
          putValueFromArraySimpleType(x.get(6),w.research.count);
          // Budgets were saved as whole tables and are taken over as they are.
          w.previous_budget = x.get(7);
          w.budget = x.get(8);
          try{
        	  // Guild entries start at index 9 in steps of three and stop before the closing null.
        	  // Example: two guilds give 9 + 6 + 1 = 16 entries, so i takes 9 and 12 and stops at
        	  // 15. A failure here is printed, and the load goes on without the remaining guilds
        	  // and without updateCombos.
        	  Guild.init();
        	  for(int i=9;i<x.size()-1;i+=3){
        		  Guild g = new Guild(false);
        		  putValueFromHashtable(x.get(i), g);
	        	  // The count sizes the array exactly, which the int reader needs: with a shorter
	        	  // saved list Integer.valueOf would get null.
	        	  Integer size = (Integer)x.get(i+1).get("members");
	        	  int memberIDs[] =new int[size];
	        	  putValueFromArraySimpleType(x.get(i+2),memberIDs);
	        	  for(int o=0;o<memberIDs.length;o++)g.members.add(memberIDs[o]);
	        	  
	        	  Guild.guilds.add(g);
        	  }
	          Guild.updateCombos();
          }catch(Exception ex){
        	  ex.printStackTrace();
          }
          
          w.ui.researchMenu.re= w.research;
          
          // nTerrains was just restored from the world fields. The 10 by 10 size is only a start,
          // since load(Terrain, String) rebuilds each grid from its saved max_x and max_y.
          for(int i=0;i<w.nTerrains;i++){
        	  w.createNewTerrain(10, 10, null);
          }
          for(int i=0;i<w.terrains.size();i++){
        	  load(w.terrains.get(i), filename + "_t"+w.terrains.get(i).terrainID+".fts");
          }
   	      w.activate(0);
          // World.begin and the UI are static, so these lines act on the game as a whole, not only
          // on w.
          World.begin = true;
          World.ui.menu_begin.setVisible(false);
          World.ui.setVisible(true);
          
          World.ui.questMenu.reset();
          // assign guild IDs to the loaded players
          for(int i=0;i<Guild.guilds.size();i++){
        	  for(int m=0;m<Guild.guilds.get(i).members.size();m++){
        		  for(int t=0;t<w.terrains.size();t++){
        			for(int u=0;u<w.terrains.get(t).users.size();u++){
        				if(w.terrains.get(t).users.get(u) instanceof Player && ((Player)w.terrains.get(t).users.get(u)).ID == Guild.guilds.get(i).members.get(m))
        					((Player)w.terrains.get(t).users.get(u)).IDGuild = Guild.guilds.get(i).IDGuild;
        			}
        			
        	  }
        	  }
          }
          w.resetToSettings();
        	  if(w.speed == 8)w.speed= 6;
          
      }catch (Exception e) {
    	  e.printStackTrace();
      }
  }
  /**
   * Entry order: terrain fields; per cell, row by row, its fields, quest, spawn, the four spawn
   * arrays only when spawn is set, and gate, each missing object as an empty table; a null;
   * offline players; a null; active users and events; a final null. Each player takes its fields,
   * pClass, satisfaction, questComplete, questReward and one entry per taken quest. load(Terrain,
   * String) follows this order with a running index.
   */
  public static void save(Terrain terrain, String filename) {
      ArrayList<Hashtable<String,Object> > save = new ArrayList<Hashtable<String,Object> >();
      try {
          save.add(CreateHashtable(terrain));

          for(int o=0;o<terrain.max_y;o++){
              for(int i=0;i<terrain.max_x;i++){
                  // The cell's tick copies its pointer to pi and po only while the game runs.
                  terrain.descr[i][o].pi = terrain.descr[i][o].pointer.x;
                  terrain.descr[i][o].po = terrain.descr[i][o].pointer.y;
                  save.add(CreateHashtable(terrain.descr[i][o]));
                  save.add(CreateHashtable(terrain.descr[i][o].quest));
                  save.add(CreateHashtable(terrain.descr[i][o].spawn));
                  if(terrain.descr[i][o].spawn != null){
                        save.add(CreateHashtableArraySimpleType(terrain.descr[i][o].spawn.levels));
                        save.add(CreateHashtableArraySimpleType(terrain.descr[i][o].spawn.teamStrings));
                        save.add(CreateHashtableArraySimpleType(terrain.descr[i][o].spawn.active));
                        save.add(CreateHashtableArraySimpleType(terrain.descr[i][o].spawn.original));
                  }
                  save.add(CreateHashtable(terrain.descr[i][o].gateTo));
              }
          }
          save.add(null);
          int countSave=0;
          for(int i=0;i<terrain.offline.size();i++){
	          countSave++;
	          save.add(CreateHashtable(terrain.offline.get(i)));
	          save.add(CreateHashtable(terrain.offline.get(i).pClass));
	          save.add(CreateHashtable(terrain.offline.get(i).satisfaction));
	          save.add(CreateHashtableArrayListSimpleType(terrain.offline.get(i).questComplete));
	          save.add(CreateHashtableArrayListSimpleType(terrain.offline.get(i).questReward));
	          // Load reads one quest entry per questComplete element, so questTaken must have as
	          // many elements as questComplete for the entries after it to line up.
	          for(int o=0;o<terrain.offline.get(i).questTaken.size();o++)save.add(CreateHashtable(terrain.offline.get(i).questTaken.get(o)));
          }
          save.add(null);
          // countSave counts saved players, offline and active, and is only printed.
          System.out.println("offline: " + countSave);
          for(int i=0;i<terrain.users.size();i++){
          	// A Party is not stored itself; each member is written as a plain player, and load
          	// regroups them by partyID.
          	if(terrain.users.get(i) instanceof Party){
          		for(int m=0;m<((Party)terrain.users.get(i)).members.size();m++){
        	          countSave++;
        	          Player pl = ((Party)terrain.users.get(i)).members.get(m);
        	          save.add(CreateHashtable(pl));
        	          save.add(CreateHashtable(pl.pClass));
        	          save.add(CreateHashtable(pl.satisfaction));
        	          save.add(CreateHashtableArrayListSimpleType(pl.questComplete));
        	          save.add(CreateHashtableArrayListSimpleType(pl.questReward));
        	          for(int o=0;o<pl.questTaken.size();o++)save.add(CreateHashtable(pl.questTaken.get(o)));
          		}
          	}else{
          		// Other users keep only their own fields; the extra player entries follow only for
          		// a Player.
          		save.add(CreateHashtable(terrain.users.get(i)));
              	if(terrain.users.get(i) instanceof Player){
              		countSave++;
	              	save.add(CreateHashtable(((Player)terrain.users.get(i)).pClass));
	              	save.add(CreateHashtable(((Player)terrain.users.get(i)).satisfaction));
	              	save.add(CreateHashtableArrayListSimpleType(((Player)terrain.users.get(i)).questComplete));
	    	          save.add(CreateHashtableArrayListSimpleType(((Player)terrain.users.get(i)).questReward));
	              	for(int o=0;o<((Player)terrain.users.get(i)).questTaken.size();o++)save.add(CreateHashtable(((Player)terrain.users.get(i)).questTaken.get(o)));
              	}
          	}
          }
          System.out.println("save: " + countSave);
          // Events share this section with users; load tells them apart by the class name in their
          // keys.
          for(int i=0;i<terrain.events.size();i++){
              save.add(CreateHashtable(terrain.events.get(i)));
          }
	      save.add(null);

          // The filename is used as given; save(World, String) already adds the .fts ending.
          try (FileOutputStream fos = new FileOutputStream(filename);
              ObjectOutputStream oos = new ObjectOutputStream(fos)) {
              oos.writeObject(save);
          } catch (Exception e) {
        	  Main.perr.skipNext();
              e.printStackTrace();
          }

      } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
    	  // A reflection error ends the terrain save before any file is written.
    	  Main.perr.skipNext();
          e.printStackTrace();
      }
  }
  
  /**
   * Clears the list first and refills it by index; a missing index key adds a null element, and a
   * table without "size" throws NullPointerException on unboxing.
   */
  private static boolean putValueFromArrayListSimpleType(Hashtable<String, Object> class_fields, ArrayList x){
      x.clear();
      int size = (Integer) class_fields.get("size");

      for(int i=0;i<size;i++){
          x.add(i, class_fields.get(i+""));
      }

      return true;
  }
  /**
   * Writes into the caller's array, which must be at least as long as the saved size or
   * ArrayIndexOutOfBoundsException is thrown; slots past the saved size keep their old values.
   */
  private static boolean putValueFromArraySimpleType(Hashtable<String, Object> class_fields, String x[]){
      int size = (Integer) class_fields.get("size");

      for(int i=0;i<size;i++){
          x[i] = (String) class_fields.get(i+"");
      }

      return true;
  }  
  /**
   * The saved size must equal the array length: an extra slot stays null and Integer.valueOf(null)
   * throws NumberFormatException.
   */
  private static boolean putValueFromArraySimpleType(Hashtable<String, Object> class_fields, int x[]){
      String list[] =new String[x.length];
      putValueFromArraySimpleType(class_fields,list);
      for(int i=0;i<list.length;i++)
          x[i] = Integer.valueOf( list[i] );

      return true;
  }  
  /**
   * Same length rule; Double.valueOf(null) throws NullPointerException.
   */
  private static boolean putValueFromArraySimpleType(Hashtable<String, Object> class_fields, double x[]){
      String list[] =new String[x.length];
      putValueFromArraySimpleType(class_fields,list);
      for(int i=0;i<list.length;i++)
          x[i] = Double.valueOf( list[i] );

      return true;
  }  
  /**
   * Here a short saved list does not throw: Boolean.valueOf(null) yields false for the extra
   * slots.
   */
  private static boolean putValueFromArraySimpleType(Hashtable<String, Object> class_fields, boolean x[]){
      String list[] =new String[x.length];
      putValueFromArraySimpleType(class_fields,list);
      for(int i=0;i<list.length;i++)
          x[i] = Boolean.valueOf( list[i] );

      return true;
  }  

  /**
   * Returns false and leaves x alone for an empty table, which is how callers detect an object
   * saved as null. Otherwise fields are matched as in CreateHashtable, by the runtime class of x,
   * type and name; an absent key yields null, which leaves a String field null and makes Field.set
   * throw IllegalArgumentException for a primitive field.
   */
  public static boolean putValueFromHashtable(Hashtable<String, Object> class_fields, Object x) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException {
      if( class_fields.size() ==0 )return false;
      for(int v = 0 ; v < x.getClass().getFields().length; v++){
        if(!x.getClass().getFields()[v].toString().contains("transient")){
        String name = x.getClass().getFields()[v].toString();
        String [] t1 = name.split(" ");
        String [] t2 = t1[t1.length-1].split("\\.");
        name = t2[t2.length -1];
        String type = t1[t1.length-2];

        if( t1[t1.length-2].compareTo("int") ==0 || t1[t1.length-2].compareTo("double") ==0|| t1[t1.length-2].compareTo("boolean") ==0 || t1[t1.length-2].compareTo("float") ==0 || t1[t1.length-2].compareTo("java.lang.String") ==0){
              Object value = class_fields.get(x.getClass().toString() + " " + type + " " + name);
              x.getClass().getField(name).set(x, value);
        }
        }
      }
      return true;
  }
  /**
   * c is the running index into the saved list and must advance exactly as save(Terrain, String)
   * wrote entries; one step too many or too few puts every later entry onto the wrong object.
   */
  public static void load(Terrain terrain, String filename) {
      try {
	          ArrayList<Hashtable<String,Object> > x;
	          try (FileInputStream fis = new FileInputStream(filename); ObjectInputStream ois = openSave(fis)) {
	              x =(ArrayList<Hashtable<String,Object> >)  ois.readObject();
	          }
	          int c=0;
	          putValueFromHashtable(x.get(c), terrain);c++;
	          
	          // The grid is rebuilt from the restored max_x and max_y, replacing whatever size the
	          // terrain had.
	          terrain.descr = new Cell[terrain.max_x][terrain.max_y];

	          for(int o=0;o<terrain.max_y;o++){
	              for(int i=terrain.max_x-1;i>=0;i--){
	                  terrain.descr[i][o] = new Cell(i,o);
	              }
	          }
	          // Width is one tile per column, height half a tile per row plus one. Example: 20 by
	          // 30 cells with a 64 by 32 tile give 1280 by 496.
	          terrain.setSize((int)(terrain.max_x*Cell.types[0].getWidth()),((terrain.max_y+1)*Cell.types[0].getHeight()/2));
	          terrain.setX(SpritesManager.container.getWidth()/2);
	          terrain.setY(SpritesManager.container.getHeight()/2);
	          ArrayList<QuestGiver> questGivers = new ArrayList<QuestGiver>();
	          ArrayList<SpawnPoint> spawns = new ArrayList<SpawnPoint>();
	          for(int o=0;o<terrain.max_y;o++){
	              for(int i=0;i<terrain.max_x;i++){
	                  // Cells start without users; active players are put back on their cell
	                  // further down.
	                  terrain.descr[i][o].users.clear();
	                  putValueFromHashtable(x.get(c), terrain.descr[i][o]);
	                  c++;
	                  // pi and po carry the pointer, copied there when saving.
	                  terrain.descr[i][o].pointer = new Pointer(terrain.descr[i][o].pi,terrain.descr[i][o].po);
	                	  // A placeholder giver is filled from the table and dropped again if the
	                	  // table is empty.
	                	  terrain.descr[i][o].quest = new QuestGiver(-1,-1);
	                	  if(!putValueFromHashtable(x.get(c), terrain.descr[i][o].quest))terrain.descr[i][o].quest = null;
	                	  c++;
	                	  
		                  if(terrain.descr[i][o].scenario >0){
		                	  ClassEffects.createNew(Scenario.objs[terrain.descr[i][o].scenario].effect, i,o, terrain, Scenario.objs[terrain.descr[i][o].scenario].devy,0,false);
		                  }

	                	  if(terrain.descr[i][o].quest != null)
	                	  {
		                	  // The giver's sprite is rebuilt from its saved tex field; givers are
		                	  // collected so spawns and taken quests can be linked once the grid
		                	  // is done.
		                	  terrain.descr[i][o].quest.giver = new Scenario(terrain.descr[i][o].quest.tex,1,1);
		                	  questGivers.add(terrain.descr[i][o].quest);
	                	  }
	                	  
		                  terrain.descr[i][o].node = new Node(i,o,terrain.descr[i][o]);
	                  // An empty table means no spawn, and no array entries follow, matching save.
	                  // Keys start with the runtime class and all keys of one table share it, so
	                  // the first key the iterator gives decides between SpawnPointStatic and
	                  // SpawnPoint.
	                  if(x.get(c).size() >0){
		                  Set<String> keys = x.get(c).keySet();
		                  Iterator<String> itr = keys.iterator();
		                  String str = itr.next();
		                  if(str.contains("SpawnPointStatic"))
		                	  terrain.descr[i][o].spawn = new SpawnPointStatic(terrain.descr[i][o]);
		                  else
		                	  terrain.descr[i][o].spawn = new SpawnPoint(terrain.descr[i][o]);
	                	  if(!putValueFromHashtable(x.get(c), terrain.descr[i][o].spawn))terrain.descr[i][o].spawn = null;
	                	  c++;
	            		  if(terrain.descr[i][o].spawn != null){
	                          putValueFromArraySimpleType(x.get(c),terrain.descr[i][o].spawn.levels);c++;
		                      putValueFromArraySimpleType(x.get(c),terrain.descr[i][o].spawn.teamStrings);c++;
		                      putValueFromArraySimpleType(x.get(c),terrain.descr[i][o].spawn.active);c++;
		                      putValueFromArraySimpleType(x.get(c),terrain.descr[i][o].spawn.original);c++;
		                      
		                      spawns.add(terrain.descr[i][o].spawn);
	            		  }
	                  }else{
	                	  c++;
	                  }
	                  // The gate table is read the same way; both branches advance c by one.
	                  if(x.get(c).size() >0){
		                  terrain.descr[i][o].gateTo= new Gate();
	                	  if(!putValueFromHashtable(x.get(c), terrain.descr[i][o].gateTo))terrain.descr[i][o].gateTo = null;
	                	  
	                	  c++;
	                  }else{
	                	  c++;
	                  }
	              }
	          }
	          // Linking waits until every cell is read because a giver's spawn may lie on a later
	          // cell; if several spawns share a spawnID, the last one wins.
	          for(int qq=0;qq<questGivers.size();qq++){
	        	for(int sp=0;sp<spawns.size();sp++){
	        		  if(questGivers.get(qq).spawnID == spawns.get(sp).spawnID){
	        			  questGivers.get(qq).spawn = spawns.get(sp);
	        		  }
	        	  }
	          }
	          // Skips the null that closes the cell section.
	          c++;
	          // offline players
	          terrain.offline.clear();
	          // Offline players are read until the null closing their section. Each is removed
	          // from cell 0,0 and terrain.users right after creation and kept only in
	          // terrain.offline.
	          Hashtable<String,Object> next = x.get(c); c++;
	          while(next != null ){
	        	  Player p = new Player(0,0, terrain);terrain.descr[0][0].users.remove(p); terrain.users.remove(p);
	        	  boolean fail=false;
	      		putValueFromHashtable(next, p);
	    	      	next = x.get(c); c++;

	    	      	// gi and go hold the grid position, saved as separate fields.
	    	      	p.grid = new Point2D.Double(p.gi,p.go);
	    	     	
	        		terrain.offline.add(p);
	        		
	        		p.pClass = new PClass();
	        		// An empty pClass table leaves pClass null; otherwise it points back at its
	        		// player.
	        		if(!putValueFromHashtable(next, p.pClass)) p.pClass = null;
	        		if(p.pClass != null) p.pClass.player = p;
	        		next = x.get(c); c++;
	              	putValueFromHashtable(next, p.satisfaction);
	              	next = x.get(c); c++;
	              	
	              	putValueFromArrayListSimpleType(next, p.questComplete);
	              	next = x.get(c); c++;
	              	putValueFromArrayListSimpleType(next, p.questReward);
	              	next = x.get(c); c++;
	            	// One saved quest per questComplete entry is read, in saved order. A quest
	            	// with no giver at the same x and y is dropped from both questComplete and
	            	// questReward at the same index.
	            	for(int i=p.questComplete.size()-1; i >=0; i--){
	            		try {
	            			QuestGiver q = new QuestGiver(-1,-1);
	            			putValueFromHashtable(next, q);
	            			boolean found =false;
	            			for(int qq=0;qq<questGivers.size();qq++){
	            				if(questGivers.get(qq).x == q.x && questGivers.get(qq).y == q.y){
	            					found = true;
	            					q = questGivers.get(qq);
	            					p.questTaken.add(q);
	            				}
	            			}
	            			// Example: with three entries, if the first quest is found questTaken
	            			// holds one, so a missing second quest removes index 1 from
	            			// questComplete and questReward.
	            			if(!found){
	            				p.questComplete.remove(p.questTaken.size());
	            				p.questReward.remove(p.questTaken.size());
	            			}
	            			
	            			
						} catch (Exception ex) {
							// On an error every quest list of this player is emptied and the quest
							// loop ends.
							System.out.println("Error loading quests..." + ex.getMessage());
							p.questComplete.clear();
							p.questTaken.clear();
							p.questReward.clear();
							break;
						}
		              	next = x.get(c); c++;
	            	}
	            	if(!fail){
		            	p.wallpaid.clear();
		      			// wallpaidSave holds space-separated x,y pairs; "3,4 5,6" adds cells (3,4)
		      			// and (5,6). Tokens without a comma are skipped.
		      			String [] tokens = p.wallpaidSave.split(" ");
		    			for(int i=0;i<tokens.length;i++){
		    				if(tokens[i].contains(",")){
		    					int xx = Integer.valueOf(tokens[i].split(",")[0]);
		    					int yy = Integer.valueOf(tokens[i].split(",")[1]);
		    					p.wallpaid.add(terrain.descr[xx][yy]);
		    				}
		    			}
	            	}
	          }
	          // First entry of the active section; each branch below moves next on, and a null
	          // ends the loop.
	          next = x.get(c);
	          c++;
	          terrain.users.clear();
	          // Players with the same partyID are collected here and turned into parties at the
	          // end.
	          Hashtable<Integer, ArrayList<Player>> parties = new Hashtable<Integer, ArrayList<Player>>();
	          while(next != null){
	        	  
	        	  // The first key's class name picks the kind of object. Every entry in this
	        	  // section must come from an Event, Player or Monster class, since only those
	        	  // branches move next forward.
	        	  Set<String> keys = next.keySet();
	              Iterator<String> itr = keys.iterator();
	              String str = itr.next();
	              if(str.contains("Event")){
	                  Event ev = new Event("fig/blank.png", 1,1);
	                  putValueFromHashtable(next, ev);
	                  next = x.get(c); c++;
	                  terrain.events.add(ev);
	              }
	              if(str.contains("Player")){
	            	  Player p = new Player(0,0, terrain);terrain.descr[0][0].users.remove(p); terrain.users.remove(p);
	            	  boolean fail=false;
	              		putValueFromHashtable(next, p);
	            	      	next = x.get(c); c++;

	            	      	p.grid = new Point2D.Double(p.gi,p.go);
	            	      	// Active players, unlike offline ones, are placed in terrain.users and
	            	      	// on the cell at gi, go, with combat cleared.
	            	      	terrain.users.add(p);terrain.descr[p.gi][p.go].users.add(p);
	            	      	p.inCombat = false;
	            		
	            		p.pClass = new PClass();
	            		if(!putValueFromHashtable(next, p.pClass)) p.pClass = null;
	            		if(p.pClass != null) p.pClass.player = p;
	            		next = x.get(c); c++;
	                  	putValueFromHashtable(next, p.satisfaction);
	                  	next = x.get(c); c++;
	                  	
	                  	putValueFromArrayListSimpleType(next, p.questComplete);
	                  	next = x.get(c); c++;
	                  	putValueFromArrayListSimpleType(next, p.questReward);
	                  	next = x.get(c); c++;
	                	// Same quest matching as for offline players; here an error also sets
	                	// fail, which skips the wall cells and party grouping.
	                	for(int i=p.questComplete.size()-1; i >=0; i--){
	                		try {
	                			QuestGiver q = new QuestGiver(-1,-1);
	                			putValueFromHashtable(next, q);
	                			boolean found =false;
	                			for(int qq=0;qq<questGivers.size();qq++){
	                				if(questGivers.get(qq).x == q.x && questGivers.get(qq).y == q.y){
	                					found = true;
	                					q = questGivers.get(qq);
	                					p.questTaken.add(q);
	                				}
	                			}
	                			if(!found){
	                				p.questComplete.remove(p.questTaken.size());
	                				p.questReward.remove(p.questTaken.size());
	                			}
	                			
	                			
							} catch (Exception ex) {
								System.out.println("Error loading quests..." + ex.getMessage());
								p.questComplete.clear();
								p.questTaken.clear();
								p.questReward.clear();
								fail = true;
								break;
							}
			              	next = x.get(c); c++;
		            		
		            	}
		            	if(!fail){
			            	p.wallpaid.clear();
			      			String [] tokens = p.wallpaidSave.split(" ");
			    			for(int i=0;i<tokens.length;i++){
			    				if(tokens[i].contains(",")){
			    					int xx = Integer.valueOf(tokens[i].split(",")[0]);
			    					int yy = Integer.valueOf(tokens[i].split(",")[1]);
			    					p.wallpaid.add(terrain.descr[xx][yy]);
			    				}
			    			}
			    			
			            	// A partyID of -1 means no party.
			            	if(p.partyID !=-1){
			            		if(!parties.containsKey(p.partyID)) parties.put(p.partyID,new ArrayList<Player>());
			            		
			            		parties.get(p.partyID).add(p);
			            		
			            	}
		            	}
		            	// next already points at the entry after this player.
		            	continue;
	              }
	              if(str.contains("Monster")){
	            	  // After its fields, Initialize uses the restored teamString and the spawn
	            	  // comes from the cell at nest_x, nest_y. An elite is added to that spawn's
	            	  // elites and given a crown; if that throws, for instance with no spawn on
	            	  // that cell, the monster loads without them.
	            	  Monster p = new Monster(terrain);terrain.descr[0][0].users.remove(p); terrain.users.remove(p);
	            	  
	            		putValueFromHashtable(next, p);
	            		p.inCombat = false;next = x.get(c); c++;p.grid = new Point2D.Double(p.gi,p.go);
	            		p.Initialize(p.teamString);
	                    p.spawn = terrain.descr[p.nest_x][p.nest_y].spawn;
	                    if(p.elite){
	                    	try{
		                        terrain.descr[p.nest_x][p.nest_y].spawn.elites.add(p);
	                      		p.effects.add(new Effect_Crown(p));	
	                    	}catch(Exception e){
	                    	}
	                    } 
              }
	          }
	          // Each group becomes a new Party placed at the first member's grid cell; a group
	          // always has at least one member, since a list is created only when a player is
	          // added to it.
	          Set<Integer> keys = parties.keySet();
	          Iterator<Integer> itr = keys.iterator();
	          while(itr.hasNext()){
	        	  Integer partyID = itr.next();
	        	  ArrayList<Player> members = parties.get(partyID);
	        	  Party party = new Party((int)members.get(0).grid.x,(int)members.get(0).grid.y, terrain);
	        	  party.add(members);
	          }
      } catch (Exception e) {
    	  // Any other error stops the load where it happened and leaves the terrain partly filled.
    	  Main.perr.skipNext();
          e.printStackTrace();
      }
  }
}
