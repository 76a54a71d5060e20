/*
 * Starts the game: the first startApp loads the string table, copies the app properties into
 * static fields that the menu and the game read, and builds the canvas. Each startApp then makes
 * that canvas current. A failed string load is only logged, and start goes on.
 */
package ru.newedge.crabball;

import java.io.IOException;

import javax.microedition.lcdui.Display;

import unnamed.FormListener;
import unnamed.GameCanvas;
import unnamed.Log;
import unnamed.MenuScreen;
import unnamed.StringTable;

/**
 * The start: loads the texts, reads the app properties and shows the game.
 */
public class MIDlet extends javax.microedition.midlet.MIDlet
{
	private GameCanvas canvas;

	protected void startApp()
	{
		// Only the first call does the setup, so a resume after pauseApp reuses the same canvas
		// and its state.
		if (canvas == null) {
			try {
				StringTable.loadStrings("/strings.dat");
			} catch (IOException e) {
				Log.error("Error loading strings: " + e);
			}

			MenuScreen.linkUrl = getAppProperty("Link-URL");
			MenuScreen.selectedName = getAppProperty("Profile-Name");
			MenuScreen.selectedInfo = getAppProperty("Profile-Info");
			MenuScreen.footerText = getAppProperty("Profile-Footer");
			MenuScreen.name1 = getAppProperty("Profile-Name-1");
			MenuScreen.name2 = getAppProperty("Profile-Name-2");
			MenuScreen.name3 = getAppProperty("Profile-Name-3");
			MenuScreen.value1 = getAppProperty("Profile-Value-1");
			MenuScreen.value2 = getAppProperty("Profile-Value-2");
			MenuScreen.value3 = getAppProperty("Profile-Value-3");
			FormListener.loginToken = getAppProperty("Login-Token");

			canvas = new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
}
