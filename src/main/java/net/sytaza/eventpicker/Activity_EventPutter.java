/*
 * Imports an event file into the calendar. It parses the XML file named by the launching intent's
 * data URI and copies the fields of its Event elements into extras of an ACTION_EDIT calendar
 * event intent. It then starts that editor and finishes. Any failure while parsing or reading a
 * field shows an error toast and leaves this activity open.
 */
package net.sytaza.eventpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sytaza.sytaza.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Activity_EventPutter extends Activity {

	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			Intent myIntent = this.getIntent();
			File file = new File(myIntent.getData().getPath());

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			try {
				db = dbf.newDocumentBuilder();
				Document doc = db.parse(file);
				doc.getDocumentElement().normalize();
				System.out.println("Root element "
						+ doc.getDocumentElement().getNodeName());
				NodeList rootNode = doc.getElementsByTagName("Event");

				Intent startEditEvent = new Intent(Intent.ACTION_EDIT);
				startEditEvent.setType("vnd.android.cursor.item/event");

				// Every Event writes into the same intent, so with several Event elements the
				// later one's extras replace the earlier ones.
				for (int i = 0; i < rootNode.getLength(); i++) {
					Node element = rootNode.item(i);

					// get all the datafields
					if (element.getNodeType() == Node.ELEMENT_NODE) {
						Element firstPersonElement = (Element) element;
						// dtstart must hold numeric text; a missing element or non-numeric value
						// throws and ends in the error toast.
						startEditEvent.putExtra("beginTime",Long.parseLong(((Element) firstPersonElement.getElementsByTagName("dtstart").item(0)).getChildNodes().item(0).getNodeValue()));
						// A recurring event has no end (the exporter writes " "); the calendar then picks one.
						String dtEnd = ((Element) firstPersonElement.getElementsByTagName("dtend").item(0)).getChildNodes().item(0).getNodeValue();
						if (dtEnd.trim().length() != 0) {
							startEditEvent.putExtra("endTime",Long.parseLong(dtEnd));
						}
						startEditEvent.putExtra("title",((Element) firstPersonElement.getElementsByTagName("title").item(0)).getChildNodes().item(0).getNodeValue());
						
						String eventLoc = "";
						NodeList eventLocNode = ((Element) firstPersonElement.getElementsByTagName("eventLocation").item(0)).getChildNodes();
						// An empty element has no child nodes, so the location stays blank and no
						// extra is added. Whitespace-only text, such as the single space written
						// for null columns, is skipped as well.
						if(eventLocNode.getLength() != 0){
							eventLoc = eventLocNode.item(0).getNodeValue();
						}
						if(eventLoc != null && eventLoc.trim().length() != 0){
							startEditEvent.putExtra("eventLocation",eventLoc);
						}
						
						String descr = "";
						NodeList descrNode = ((Element) firstPersonElement.getElementsByTagName("description").item(0)).getChildNodes();
						if(descrNode.getLength() != 0){
							descr = descrNode.item(0).getNodeValue();
						}
						if(descr != null && descr.trim().length() != 0){
							startEditEvent.putExtra("description",descr);
						}
						
						// Only the text 1 marks an all-day event; any other value leaves the extra
						// unset.
						String allDay = ((Element) firstPersonElement.getElementsByTagName("allDay").item(0)).getChildNodes().item(0).getNodeValue();
						if (allDay.equalsIgnoreCase("1")) {
							startEditEvent.putExtra("allDay", true);
						}
					}
				}

				// Finishing right after the launch lets the calendar editor take this screen's
				// place.
				startActivity(startEditEvent);
				finish();
			} catch (Exception e) {
				Toast.makeText(this , getString(R.string.act_event_error), Toast.LENGTH_LONG).show();
			}
		}
}
