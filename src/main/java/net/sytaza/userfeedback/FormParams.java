package net.sytaza.userfeedback;

import java.util.HashMap;

/** An HTTP Form
 */ 
@SuppressWarnings("serial")
class FormParams extends HashMap<String, String> {

}
