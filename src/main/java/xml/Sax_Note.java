package xml;

import com.mg.touchmusic5_tw.NoteData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a chart: <speed v="a,b,time"/>, <acc v="a,b,c,time"/> and <note v="time,lane"/>, times
 * in ms. Note times get the offset here; the caller adds it to speed and acc.
 */
public class Sax_Note extends DefaultHandler {
	private int offset;
	private ArrayList<int[]> speed=new ArrayList<int[]>();
	private ArrayList<float[]> acc=new ArrayList<float[]>();
	private ArrayList<NoteData> noteDataV=new ArrayList<NoteData>();
	
	public Sax_Note(int offset){
		this.offset=offset;
	}
	
	@Override
	public void startElement(String uri,String localName,String qName,Attributes attributes){
		String v=attributes.getValue("v");
		if(v==null)
			return;
		String[] s=v.split(",");
		if(qName.equals("speed")){
			int[] row=new int[s.length];
			for(int i=0;i<s.length;i++)
				row[i]=Integer.parseInt(s[i]);
			speed.add(row);
		}else if(qName.equals("acc")){
			float[] row=new float[s.length];
			for(int i=0;i<s.length;i++)
				row[i]=Float.parseFloat(s[i]);
			acc.add(row);
		}else if(qName.equals("note")){
			noteDataV.add(new NoteData(Integer.parseInt(s[0])+offset, Integer.parseInt(s[1])));
		}
	}
	
	// "speed" gives int[][], "acc" float[][].
	public Object getData(String name){
		if(name.equals("speed"))
			return speed.toArray(new int[0][]);
		if(name.equals("acc"))
			return acc.toArray(new float[0][]);
		return null;
	}
	
	public ArrayList<NoteData> getNoteDataV(){
		return noteDataV;
	}
}
