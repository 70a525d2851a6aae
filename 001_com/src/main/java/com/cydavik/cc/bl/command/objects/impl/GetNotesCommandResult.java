/*
 * Carries a list of note strings back in a result; the list is kept by reference, so a null passed
 * in comes back as null.
 */
package com.cydavik.cc.bl.command.objects.impl;

import com.cydavik.cc.bl.command.objects.AbstractCommandResult;

import java.util.ArrayList;

public class GetNotesCommandResult extends AbstractCommandResult {

	private static final long serialVersionUID = 2086129967802996776L;

	private ArrayList<String> notesList;

	public GetNotesCommandResult(ArrayList<String> notesList) {
		this.notesList = notesList;
	}

	public ArrayList<String> getNotesList() {
		return notesList;
	}
}
