/*
 * Bundle keys for the start page; description is also the name of the XML element that is read.
 */
package net.sytaza.quiz;

public class QuizKeys {

	public static String title = "title";
	public static String description = "quizdescripton";

}
