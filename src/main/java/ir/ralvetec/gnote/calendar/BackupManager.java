/*
 * Copies all notes and tags to JSON and reads such JSON back into the database, either adding to
 * the rows already there or replacing them. The constructor loads both tables once through
 * findAll, so the counts and exportToFile reflect the rows at that moment, not later writes. Gson
 * converts each model to and from JSON text, while org.json builds and walks one object with
 * top-level "tags" and "notes" arrays. Every exported note carries a nested "tag" object, with id
 * 0 when the note has no tag, and both import paths read that id back.
 */
package ir.ralvetec.gnote.calendar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupManager {
	private Context context;
	private AppDatabaseHelper database;
	private List<Note> notes;
	private Gson gson;
	private List<Tag> tags;
	private JsonParser jsonParser;

	public BackupManager(Context context, AppDatabaseHelper database) {
		this.context = context;
		this.database = database;
		this.gson = new Gson();
		this.jsonParser = new JsonParser();
		// These lists are loaded only here, so a new BackupManager is needed to see rows saved
		// afterwards.
		this.notes = database.getSchema().getNoteTable().findAll();
		this.tags = database.getSchema().getTagTable().findAll();
	}

	public int getNoteCount() {
		return notes.size();
	}

	public int getTagCount() {
		return tags.size();
	}

	public File exportToFile() throws IOException, JSONException {
		//main object
		JSONObject backupObject = new JSONObject();

		//sub objects(array of)
		JSONArray tagsArray = new JSONArray();
		JSONArray notesArray = new JSONArray();

		// Untagged notes get this id-0 tag, so every exported note has a "tag" object with an "id"
		// that both import loops read.
		Tag defaultTag = new Tag();
		defaultTag.setId(0);

		//add objects
		for (Tag tag : tags) {
			String tagJson = gson.toJson(tag);
			JSONObject obj = new JSONObject(tagJson);
			tagsArray.put(obj);
		}

		for (Note note : notes) {
			String noteJson = gson.toJson(note);
			String tagJson = (note.getTag() != null ? gson.toJson(note.getTag()) : gson.toJson(defaultTag));
			JSONObject obj = new JSONObject(noteJson);
			// Replaces whatever Gson wrote under "tag", so the key is present as an object even
			// when getTag() is null.
			obj.put("tag", new JSONObject(tagJson));
			notesArray.put(obj);
		}

		backupObject.put("tags", tagsArray);
		backupObject.put("notes", notesArray);

		//prepares file
		File dest = new File(context.getCacheDir(), "file.json");
		FileWriter fileWriter = new FileWriter(dest.getAbsoluteFile());
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		try {
			bufferedWriter.write(backupObject.toString());
		} finally {
			// Closing the BufferedWriter also closes the FileWriter it wraps.
			bufferedWriter.close();
		}

		return dest;
	}

	/**
	 * Adds the backup's rows next to the existing ones and returns false on malformed JSON. No
	 * transaction wraps this, so rows saved before a JSONException stay in the tables.
	 */
	public boolean mergeBackup(String json) {

		//read from json
		try {
			//main json object
			JSONObject jsonBackupObject = new JSONObject(json);

			//separated objects
			JSONArray tagsArray = jsonBackupObject.getJSONArray("tags");
			JSONArray notesArray = jsonBackupObject.getJSONArray("notes");

			//old_tag_id->new_tag_id
			Map<Integer, Integer> tagIdsToChange = new LinkedHashMap<>();

			//restore tags
			for (int i = 0; i < tagsArray.length(); i++) {

				//get tag id, then json and parse it
				int oldTagId = tagsArray.getJSONObject(i).getInt("id");

				// Calling getString on an object element returns its JSON text, which Gson then
				// maps onto a Tag.
				String tagJson = tagsArray.getString(i);
				JsonElement readTagTree = jsonParser.parse(tagJson);
				Tag tag = gson.fromJson(readTagTree, Tag.class);


				//system gives back new tag id
				int newTagId = database.getSchema().getTagTable().save(tag, false);
				// The map lets the notes loop point each note at the copy of its tag; for example,
				// backup tag 3 saved as 12 stores 3 -> 12.
				tagIdsToChange.put(oldTagId, newTagId);
			}

			//restore notes
			for (int i = 0; i < notesArray.length(); i++) {
				// Id 0 here is the untagged marker written by exportToFile.
				int oldTagId = notesArray.getJSONObject(i).getJSONObject("tag").getInt("id");

				String noteJson = notesArray.getString(i);
				JsonElement readNoteTree = jsonParser.parse(noteJson);
				Note note = gson.fromJson(readNoteTree, Note.class);

				//update tag id
				if (oldTagId != 0)
					note.getTag().setId(tagIdsToChange.get(oldTagId));

				// Untagged notes keep id 0, and every other note's tag id is taken from the map.
				// Any nonzero tag id must therefore appear in the tags array, or get() returns
				// null and unboxing it throws.
				database.getSchema().getNoteTable().save(note, false);
			}

			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Both tables are cleared and refilled in one transaction, so input that fails to parse
	 * returns false with the tables as they were.
	 */
	public boolean restoreBackup(String json) {

		SQLiteDatabase db = database.getWritableDatabase();
		db.beginTransaction();
		try {
			//clears all tables
			database.getSchema().getNoteTable().drop();
			database.getSchema().getTagTable().drop();

			//main json object
			JSONObject jsonBackupObject = new JSONObject(json);

			//separated objects
			JSONArray tagsArray = jsonBackupObject.getJSONArray("tags");
			JSONArray notesArray = jsonBackupObject.getJSONArray("notes");

			//restore tags
			for (int i = 0; i < tagsArray.length(); i++) {


				//get tag id, then json and parse it
				int tagId = tagsArray.getJSONObject(i).getInt("id");

				String tagJson = tagsArray.getString(i);
				JsonElement readTagTree = jsonParser.parse(tagJson);
				Tag tag = gson.fromJson(readTagTree, Tag.class);
				// The backup id is set on purpose and save is called with true, so restored rows
				// keep their ids and the notes' tag ids match without remapping.
				tag.setId(tagId);

				database.getSchema().getTagTable().save(tag, true);
			}

			//restore notes
			for (int i = 0; i < notesArray.length(); i++) {
				JSONObject noteObject = notesArray.getJSONObject(i);
				JSONObject tagObject = noteObject.getJSONObject("tag");
				int noteId = noteObject.getInt("id");
				int tagId = tagObject.getInt("id");

				String noteJson = notesArray.getString(i);
				JsonElement readNoteTree = jsonParser.parse(noteJson);
				Note note = gson.fromJson(readNoteTree, Note.class);
				note.setId(noteId);
				// getTag() is non-null here because exportToFile writes a "tag" object for every
				// note, including untagged ones.
				note.getTag().setId(tagId);

				database.getSchema().getNoteTable().save(note, true);
			}

			// This is reached only after every row is saved. Other exceptions skip it and
			// propagate, and endTransaction then rolls the drops back.
			db.setTransactionSuccessful();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}


}
