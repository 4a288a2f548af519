package com.fenvebex.mau.model.cache;

import android.content.Context;
import android.util.Log;

import com.fenvebex.mau.model.MauConstants;
import com.fenvebex.mau.model.data.MauAgenda;
import com.fenvebex.mau.model.data.MauAgendaObject;
import com.fenvebex.mau.model.data.MauClass;
import com.fenvebex.mau.model.data.MauEvent;
import com.fenvebex.mau.model.data.MauNote;
import com.fenvebex.mau.model.data.MauSchedule;
import com.fenvebex.mau.model.data.RecurringMauEvent;
import com.fenvebex.mau.model.data.WeeklyMauAgenda;
import com.fenvebex.mau.model.filter.FilterPreference;
import com.fenvebex.mau.model.ical.ICalParseException;
import com.fenvebex.mau.model.ical.ICalParser;
import com.fenvebex.mau.model.repository.MauEventRepository;
import com.fenvebex.mau.model.repository.MauNoteRepository;
import com.fenvebex.mau.model.repository.MauScheduleRepository;
import com.fenvebex.mau.util.ListUtil;
import com.fenvebex.mau.util.Stopwatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class which controls the access, deletion and updating of schedules when user input is received
 */
public class MauRepository {
	/** singleton instance */
	private static MauRepository instance;
	
	/** cache of schedules */
	private List<MauSchedule> mauSchedules;
	
	/** Class for schedule display functions in MauUI */
	private MauAgenda mauAgenda;
	
	/** List of notes */
	private List<MauNote> mauNotes;
	
	/** List of events */
	private List<MauEvent> mauEvents;
	
    /** context, given by activity which first contacts cache  */
	private Context context;
	
	/**
	 * Each cache is null until first loaded. Once a nullCheck method puts an empty list in place,
	 * the matching getCached method treats it as loaded and no longer reads the database.
	 */
	private MauRepository() {
	}
	
	/**
	 * @return instance of singleton
	 */
	public static MauRepository getInstance() {
		if(instance == null) {
			instance = new MauRepository();
		}
		return instance;
	}
	
	/**
	 * Delete one schedule from database based on comparing type and resourceCode
	 * @param context context (Activity) performing action
	 * @param mauSchedule the schedule to delete
	 */
	public void deleteSchedule(Context context, MauSchedule mauSchedule) {
		nullCheckMauSchedules();
		// The database row is deleted only when an equal entry was in the cache; remove() matches
		// by equals(), not by identity.
		if(mauSchedules.remove(mauSchedule)) {
			MauScheduleRepository msr = new MauScheduleRepository(context);
			msr.delete(mauSchedule);
			msr.close();
		}
	}
	
	/**
	 * Checks if cached schedules exist, creates otherwise
	 */
	private void nullCheckMauSchedules() {
		if (mauSchedules == null) {
			mauSchedules = new ArrayList<MauSchedule>();
		}
	}
	
	/**
	 * Adds a note to the notes list
	 * @param note the note to add
	 */
	public void addNote(MauNote note) {
		nullCheckMauNotes();
		// Duplicates are rejected by equals(); the note is only cached here, not persisted.
		if (!mauNotes.contains(note)) {
			mauNotes.add(note);
		}
	}

	/**
	 * Checks if cached notes list exists, creates otherwise
	 */
	private void nullCheckMauNotes() {
		if (mauNotes == null) {
			mauNotes = new ArrayList<MauNote>();
		}
	}
	
	/**
	 * Removes a note
	 * @param context context (Activity) performing action
	 * @param mauNote the note to remove
	 */
	public void deleteNote(Context context, MauNote mauNote) {
		nullCheckMauNotes();
		if (mauNotes.remove(mauNote)) {
			MauNoteRepository mnr = new MauNoteRepository(context);
			mnr.delete(mauNote);
			mnr.close();
		}
	}

	/**
	 * Removes a event
	 * @param context context (Activity) performing action
	 * @param mauEvent the event to remove
	 */
	public void deleteEvent(Context context, MauEvent mauEvent) {
		nullCheckMauEvents();
		// As with notes, the database is touched only when the event was actually cached.
		if (mauEvents.remove(mauEvent)) {
			MauEventRepository mer = new MauEventRepository(context);
			mer.delete(mauEvent);
			mer.close();
		}
	}

	
	/**
	 * Checks if events list exists, creates otherwise
	 */
	private void nullCheckMauEvents() {
		if (mauEvents == null) {
			mauEvents = new ArrayList<MauEvent>();
		}
	}
	
	/**
	 * Updates a schedule
	 * @param context context (Activity) performing action
	 * @param mauSchedule the schedule to update
	 * @throws ICalParseException if parsing of classes error occur
	 */
	public void updateSchedule(Context context, MauSchedule mauSchedule) throws ICalParseException {
		nullCheckMauSchedules();
		MauScheduleRepository msr = new MauScheduleRepository(context);
		// The repository's returned object replaces the argument. If parsing below throws, the
		// database is already updated while the cached entry stays unchanged.
		mauSchedule = msr.update(mauSchedule);
		msr.close();
		
		// parse classes after update
		ICalParser iCalParser = new ICalParser(mauSchedule.getLanguage());
		List<MauClass> classes = iCalParser.parseMauClasses(mauSchedule.getICalData(), mauSchedule.getType(), mauSchedule.getResourceCode());
		mauSchedule.setMauClasses(classes);
		
		// Only replaces an entry already cached; a schedule missing from the cache is not added.
		int index = mauSchedules.indexOf(mauSchedule);
		if (index != -1) {
			mauSchedules.set(index, mauSchedule);
		}
	}
	
	/**
	 * Fetch all mauAgendaObjects from cache or database
	 * @param context context (Activity) performing action
	 * @return list of all mauAgendaObjects contained in cache
	 */
	public List<MauAgendaObject> getCachedMauAgendaObjects(Context context) {
		// Merges the classes of every schedule, then events and notes, into one list sorted by
		// MauAgendaObject's natural order. Caches still null are loaded from the database first.
		Stopwatch stopwatch = new Stopwatch();
		List<MauAgendaObject> allObjects = new ArrayList<MauAgendaObject>();
		mauSchedules = getCachedSchedules(context);
		for (MauSchedule mauSchedule : mauSchedules) {
			// Schedules whose class list ListUtil reports as empty add nothing.
			if (!ListUtil.isEmpty(mauSchedule.getMauClasses())) {
				allObjects.addAll(mauSchedule.getMauClasses());
			}
		}

		mauEvents = getCachedEvents(context);
		allObjects.addAll(mauEvents);
		
		mauNotes = getCachedNotes(context);
		allObjects.addAll(mauNotes);
		Collections.sort(allObjects);
		Log.d(MauConstants.tagger(getClass()), "Elapsed time " + stopwatch.elapsedTime() + " ms");
		return allObjects;
	}

	/**
	 * Fetch all events from cache or database
	 * @param context context (Activity) performing action
	 * @return list of all events contained in cache
	 */
	public List<MauEvent> getCachedEvents(Context context) {
		if (mauEvents == null) {
			mauEvents = getEventsFromDatabase(context);
		}
		return mauEvents;
	}
	
	/**
	 * Fetch all events from database
	 * @param context context (Activity) performing action
	 * @return list of all events
	 */
	public List<MauEvent> getEventsFromDatabase(Context context) {
		MauEventRepository mer = new MauEventRepository(context);
		// Always rereads and replaces the cached list, so in-memory entries not saved to the
		// database are dropped.
		mauEvents = mer.readAll();
		mer.close();
		return mauEvents;
	}
	
	/**
	 * Fetches all schedules from cache or database
	 * @param context context (Activity) performing action
	 * @return list of all schedules contained in cache
	 */
	public List<MauSchedule> getCachedSchedules(Context context) {
		if (mauSchedules == null) {
			mauSchedules = getSchedulesFromDatabase(context);
		}
		return mauSchedules;
	}
	
	/**
	 * Fetches all schedules from database and parses iCal data
	 * @param context context (Activity) performing action
	 * @return list of all schedules
	 */
	public List<MauSchedule> getSchedulesFromDatabase(Context context) {
		MauScheduleRepository msr = new MauScheduleRepository(context);
		mauSchedules = msr.readAll();
		msr.close();
		// A schedule whose iCal data fails to parse gets an empty class list, so one bad schedule
		// does not stop the others from loading. createSchedule and updateSchedule instead pass
		// the exception on.
		for (MauSchedule mauSchedule : mauSchedules) {
			ICalParser iCalParser = new ICalParser(mauSchedule.getLanguage());
			List<MauClass> mauClasses;
			try {
				mauClasses = iCalParser.parseMauClasses(mauSchedule.getICalData(), mauSchedule.getType(), mauSchedule.getResourceCode());
			} catch (ICalParseException e) {
				mauClasses = new ArrayList<MauClass>();
			}
			mauSchedule.setMauClasses(mauClasses);
		}
		return mauSchedules;
	}
	
	/**
	 * Set context (Activity) for cache
	 * @param context the context of the activity which performs the action
	 * @return this instance of repository
	 */
	public MauRepository context(Context context) {
		// The stored context is what createWeeklyAgenda uses to read the filter preference, so set
		// it before building the agenda.
		this.context = context;
		return this;
	}
	
	/**
	 * Sets up the schedule display objects
	 * @param mauObjects all mau objects
	 */
	public void createWeeklyAgenda(List<MauAgendaObject> mauObjects) {
		mauAgenda = new MauAgenda();
		mauAgenda.setFilterConfiguration(new FilterPreference().context(context).get());
		mauAgenda.createWeeklyMauAgenda(mauObjects);
	}
	
	/**
	 * Fetches a weekly agenda
	 * @return the weekly agenda
	 */
	public WeeklyMauAgenda getWeeklyAgenda() {
		// mauAgenda stays null until createWeeklyAgenda has run.
		return mauAgenda.getWeeklyMauAgenda();
	}
	
	/**
	 * Fetches all notes from cache or database
	 * @param context the context of the activity which performs the action
	 * @return the list of all notes
	 */
	public List<MauNote> getCachedNotes(Context context) {
		if (mauNotes == null) {
			mauNotes = getNotesFromDatabase(context);
		}
		return mauNotes;
	}
	
	/**
	 * Fetches all notes from database
	 * @param context the context of the activity which performs the action
	 * @return the list of all notes
	 */
	public List<MauNote> getNotesFromDatabase(Context context) {
		MauNoteRepository mnr = new MauNoteRepository(context);
		mauNotes = mnr.readAll();
		mnr.close();
		return mauNotes;
	}
	
	/**
	 * Find a schedule in persistent storage
	 * @param context the context of the activity which performs the action
	 * @param mauSchedule the schedule to find
	 * @return the found schedule
	 */
	public MauSchedule findSchedule(Context context, MauSchedule mauSchedule) {
		MauScheduleRepository msr = new MauScheduleRepository(context);
		// Looks up by type and resource code only and returns the stored schedule, or whatever the
		// repository gives when none matches, not the argument.
		mauSchedule = msr.readByTypeAndResourceCode(mauSchedule.getType(), mauSchedule.getResourceCode());
		msr.close();
		return mauSchedule;
	}
	
	/**
	 * Creates a schedule in database and parses classes
	 * @param context the context of the activity which performs the action
	 * @param mauSchedule the schedule to create
	 * @throws ICalParseException if parsing of classes fail
	 */
	public void createSchedule(Context context, MauSchedule mauSchedule) throws ICalParseException {
		MauScheduleRepository msr = new MauScheduleRepository(context);
		mauSchedule = msr.create(mauSchedule);
		msr.close();
		
		ICalParser iCalParser = new ICalParser(mauSchedule.getLanguage());
		List<MauClass> classes = iCalParser.parseMauClasses(mauSchedule.getICalData(), mauSchedule.getType(), mauSchedule.getResourceCode());
		mauSchedule.setMauClasses(classes);
		
		// mauSchedules is used without a null check, so the schedule cache must already be loaded
		// or created.
		mauSchedules.add(mauSchedule);
		// With every cache present this reads nothing from the database; it only rebuilds the
		// merged list and loads any cache still null.
		getCachedMauAgendaObjects(context);
	}
	
	/**
	 * Creates a schedule in database without parsing classes
	 * @param context the context of the activity which performs the action
	 * @param mauSchedule the schedule to create
	 * @return the object which is saved, with an id
	 */
	public MauSchedule createScheduleWithoutParsing(Context context, MauSchedule mauSchedule) {
		MauScheduleRepository msr = new MauScheduleRepository(context);
		MauSchedule modifiedSchedule = msr.create(mauSchedule);
		
		// set classes, iCal data parsed and provided by sync
		modifiedSchedule.setMauClasses(mauSchedule.getMauClasses());
		
		msr.close();
		
		// Like createSchedule, this needs the schedule cache to exist already.
		mauSchedules.add(modifiedSchedule);
		getCachedMauAgendaObjects(context);
		return modifiedSchedule;
	}
	
	/**
	 * Deletes all schedules in cache
	 * @param context the context of the activity which performs the action
	 * @throws ICalParseException has to be thrown to controller
	 */
	public void deleteAllSchedules(Context context) throws ICalParseException {
		nullCheckMauSchedules();
		// Iterates over a copy so that removing from mauSchedules inside the loop does not break
		// the iteration.
		List<MauSchedule> schedules = new ArrayList<MauSchedule>(getCachedSchedules(context));
		MauScheduleRepository msr = new MauScheduleRepository(context);
		for (MauSchedule mauSchedule : schedules) {
			if (mauSchedules.remove(mauSchedule)) {
				msr.delete(mauSchedule);
			}
		}
		// Dropping and recreating the table also clears rows that were never in the cache.
		msr.deleteTable();
		msr.createTable();
		msr.close();
	}
	
	/**
	 * Delete all events in cache
	 * @param context the context of the activity which performs the action
	 */
	public void deleteAllEvents(Context context) {
		nullCheckMauEvents();
		// Copy for the same reason as in deleteAllSchedules; the table is recreated afterwards.
		List<MauEvent> events = new ArrayList<MauEvent>(getCachedEvents(context));
		MauEventRepository mer = new MauEventRepository(context);
		for (MauEvent mauEvent : events) {
			if (mauEvents.remove(mauEvent)) {
				mer.delete(mauEvent);
			}
		}
		mer.deleteTable();
		mer.createTable();
		mer.close();
	}
	
	/**
	 * Delete all notes
	 * @param context the context of the activity which performs the action
	 */
	public void deleteAllNotes(Context context) {
		nullCheckMauNotes();
		// Copy for the same reason as in deleteAllSchedules; the table is recreated afterwards.
		List<MauNote> notes = new ArrayList<MauNote>(getCachedNotes(context));
		MauNoteRepository mnr = new MauNoteRepository(context);
		for (MauNote mauNote : notes) {
			if (mauNotes.remove(mauNote)) {
				mnr.delete(mauNote);
			}
		}
		mnr.deleteTable();
		mnr.createTable();
		mnr.close();
	}
	
	/**
	 * Update a note
	 * @param context the context of the activity which performs the action
	 * @param mauNote the note to update
	 */
	public void updateNote(Context context, MauNote mauNote) {
		nullCheckMauNotes();
		MauNoteRepository mnr = new MauNoteRepository(context);
		mauNote = mnr.update(mauNote);
		mnr.close();
		// Matches by equals() on the object returned by the repository; an uncached note is not
		// added.
		int index = mauNotes.indexOf(mauNote);
		if (index != -1) {
			mauNotes.set(index, mauNote);
		}
	}
	
	/**
	 * Update an event
	 * @param context the context of the activity which performs the action
	 * @param mauEvent the event to update
	 */
	public void updateEvent(Context context, MauEvent mauEvent) {
		nullCheckMauEvents();
		MauEventRepository mer = new MauEventRepository(context);
		mauEvent = mer.update(mauEvent);
		mer.close();
		// Same rule as updateNote: an uncached event is not added.
		int index = mauEvents.indexOf(mauEvent);
		if (index != -1) {
			mauEvents.set(index, mauEvent);
		}
	}
	
	/**
	 * Create an event
	 * @param context the context of the activity which performs the action
	 * @param mauEvent the event to create
	 */
	public void createEvent(Context context, RecurringMauEvent mauEvent) {
		MauEventRepository mer = new MauEventRepository(context);
		// The created event, as returned by the repository, is cached only if no equal event is
		// already present.
		addEvent(mer.create(mauEvent));
		mer.close();
	}

	private void addEvent(MauEvent mauEvent) {
		nullCheckMauEvents();
        if (!mauEvents.contains(mauEvent))
            mauEvents.add(mauEvent);
	}

}
