/*
 * Reads and writes the app's Realm data: exercises, levels and their day plans, finished training
 * histories, the single user, ranks and achievements. Each instance works on the Realm given to
 * getInstance. Every write method opens and commits its own transaction, so no write method may be
 * called while a transaction is already open on that Realm. A typical flow is createHistory for a
 * finished session, then assignAchievements, which marks matching achievements with that history
 * and credits their points through addPoints. Rank, next rank and progress are computed from the
 * user's points.
 */
package ru.bridelin.befit.data;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ru.bridelin.befit.models.Achievement;
import ru.bridelin.befit.models.AchievementCategory;
import ru.bridelin.befit.models.Exercise;
import ru.bridelin.befit.models.History;
import ru.bridelin.befit.models.Level;
import ru.bridelin.befit.models.Plan;
import ru.bridelin.befit.models.Rank;
import ru.bridelin.befit.models.Totals;
import ru.bridelin.befit.models.Training;
import ru.bridelin.befit.models.User;
import ru.bridelin.befit.utils.Utils;

/**
 * Holds no cached data besides the Realm, so every result it returns is a live Realm object or
 * query result tied to that Realm instance and its thread.
 */
public class Repository {
    /**
     * Public and not final, so other code can change the amounts; handleBonus credits DAILY_BONUS
     * and getVideoAchievement puts VIDEO_BONUS on the achievement it builds.
     */
    public static int DAILY_BONUS = 20;
    public static int VIDEO_BONUS = 50;

    private Realm realm;

    private Repository(Realm r) {
        this.realm = r;
    }

    /**
     * Creates a new wrapper on every call; two instances built on the same Realm share all data
     * through it.
     */
    public static Repository getInstance(Realm r) {
        return new Repository(r);
    }

    public RealmResults<AchievementCategory> getAchievementCategories() {
        // Category 0 is left out here; getVideoAchievement uses that category for its unsaved
        // bonus achievement.
        return realm.where(AchievementCategory.class).greaterThan("id", 0).findAll();
    }

    public RealmResults<Achievement> getAchievementsByCategory(AchievementCategory category) {
        return realm.where(Achievement.class).equalTo("category.id", category.getId()).findAll();
    }

    public RealmResults<Achievement> getAchievementsByHistory(int historyId) {
        return realm.where(Achievement.class).equalTo("history.id", historyId).findAll();
    }

    /**
     * Custom levels are those with a customName that archiveOwnLevel has not marked, newest id
     * first.
     */
    public RealmResults<Level> getCustomLevels() {
        return realm.where(Level.class)
                .isNotNull("customName")
                .equalTo("archive", 0)
                .findAll().sort("id", Sort.DESCENDING);
    }

    public RealmResults<Exercise> getExercises() {
        return getExercises(0, 0, 0, 0, 0);
    }

    /**
     * Each nonzero argument adds a field match, and the matches are joined with OR inside one
     * group, which is ANDed with the exclusion of exercise 51. For example, (1, 0, 1, 0, 0) gives
     * id != 51 AND (ass == 1 OR abs == 1). The no-argument overload passes all zeros, so the group
     * gets no field condition at all.
     */
    public RealmResults<Exercise> getExercises(int ass, int back, int abs, int legs, int arms) {
        // exercise 51 is the rest day placeholder
        RealmQuery<Exercise> exercisesQuery = realm.where(Exercise.class).notEqualTo("id", 51);
        exercisesQuery.beginGroup();
        // Tracks whether a condition is already in the group, so or() goes only between two
        // conditions and never before the first.
        Boolean first = true;
        if (ass != 0) {
            exercisesQuery.equalTo("ass", ass);
            first = false;
        }
        if (back != 0) {
            if (!first) {
                exercisesQuery.or();
            }
            exercisesQuery.equalTo("back", back);
            first = false;
        }
        if (abs != 0) {
            if (!first) {
                exercisesQuery.or();
            }
            exercisesQuery.equalTo("abs", abs);
            first = false;
        }
        if (legs != 0) {
            if (!first) {
                exercisesQuery.or();
            }
            exercisesQuery.equalTo("legs", legs);
            first = false;
        }
        if (arms != 0) {
            if (!first) {
                exercisesQuery.or();
            }
            exercisesQuery.equalTo("arms", arms);
        }
        exercisesQuery.endGroup();
        return exercisesQuery.findAll();
    }

    /**
     * Counts from the start date of the completed history with the highest id, not from its end
     * date; returns -1 when no history has an end date.
     */
    public int daysAgo() {
        RealmResults<History> histories = realm.where(History.class).isNotNull("endDate").findAllSorted("id", Sort.DESCENDING);
        if (histories.size() > 0) {
            History h = histories.get(0);
            Calendar start = Calendar.getInstance();
            start.setTime(h.getStartDate());
            return Utils.daysBetween(start, Calendar.getInstance());
        }
        return -1;
    }

    public User getUser() {
        return realm.where(User.class).findFirst();
    }

    /**
     * Takes the last rank whose threshold is strictly below the user's points, in query result
     * order. When none is below, for example a user with 0 points and a lowest rank at 0, it falls
     * back to the first stored rank.
     */
    public Rank getUserRank(User user) {
        RealmResults<Rank> ranks = realm.where(Rank.class).lessThan("points", user.getPoints()).findAll();
        if (ranks.size() == 0) {
            return realm.where(Rank.class).findFirst();
        }
        return ranks.last();
    }

    public Rank getNextRank(User user) {
        // Strictly greater, so a user whose points equal a threshold gets that rank as the next
        // one. When no rank is higher, the highest-threshold rank is returned, which
        // getUserProgress treats as full progress when it matches the current rank.
        Rank rank = realm.where(Rank.class).greaterThan("points", user.getPoints()).findFirst();
        if (rank == null) {
            return realm.where(Rank.class).findAllSorted("points", Sort.DESCENDING).get(0);
        }

        return rank;
    }

    /**
     * The float math keeps the fraction before scaling. With ranks at 0, 100 and 300 in ascending
     * order and 150 points, the current rank is 100, the next is 300, and progress is 100 * 50 /
     * 200 = 25. Zero points always report 0.
     */
    public int getUserProgress(User user) {
        Rank userRank = getUserRank(user);
        Rank nextRank = getNextRank(user);

        int progress;
        if (userRank.getId() == nextRank.getId()) {
            progress = 100;
        } else {
            float currentUserProgress = user.getPoints() - userRank.getPoints();
            float progressRange = nextRank.getPoints() - userRank.getPoints();
            progress = (user.getPoints() == 0) ? 0 : (int) (100.0F * currentUserProgress / progressRange);
        }
        return progress;
    }

    public RealmResults<Level> getLevels() {
        // Built-in levels are exactly those without a customName; createLevel always sets one.
        return realm.where(Level.class).isNull("customName").findAll();
    }

    public int getDaysCountByLevel(int id) {
        // Realm's max returns null when no plan matches, which becomes 0. Archived plans still
        // count here.
        Number max = realm.where(Plan.class).equalTo("level.id", id).max("day");
        return max == null ? 0 : max.intValue();
    }

    public int getMaxIndexByLevel(int id) {
        // Spans every day of the level; archivePlan resets an archived plan's index to 0, so it no
        // longer raises this maximum. createPlan appends after this value.
        Number max = realm.where(Plan.class).equalTo("level.id", id).max("index");
        return max == null ? 0 : max.intValue();
    }

    public int getExerciseCountByLevelAndDay(int id, int day) {
        // Returns the highest index on that day, which equals the number of exercises only while
        // indexes run from 1 without gaps.
        Number max = realm.where(Plan.class).equalTo("level.id", id).equalTo("day", day).max("index");
        return max == null ? 0 : max.intValue();
    }

    public long getPlansCountByLevelAndDay(int id, int day) {
        return realm.where(Plan.class).equalTo("day", day).equalTo("archive", 0).equalTo("level.id", id).count();
    }

    /**
     * The exercise and level are looked up before the transaction opens; the exercise must exist
     * because its type is read. The new plan goes at the end of the level (max index + 1) and
     * always on day 1. Type 0 stores count as repeats, any other type as time.
     */
    public void createPlan(int id, int exerciseId, int count) {
        Exercise exercise = getExerciseById(exerciseId);
        Level level = getLevelById(id);

        realm.beginTransaction();
        Plan planObject = realm.createObject(Plan.class, Plan.getNextKey(realm));
        planObject.setIndex(getMaxIndexByLevel(id) + 1);
        planObject.setLevel(level);
        planObject.setExercise(exercise);
        planObject.setDay(1);

        if (exercise.getType() == 0) {
            planObject.setRepeats(count);
        } else {
            planObject.setTime(count);
        }

        realm.commitTransaction();
    }

    /**
     * Each plan in the list is only read for its exercise and count, and createPlan commits each
     * one separately, so a failure part way leaves the earlier plans saved. List order becomes
     * index order.
     */
    public void createPlans(Level level, ArrayList<Plan> plans) {
        for (Plan plan : plans) {
            int count = plan.getExercise().getType() == 0 ? plan.getRepeats() : plan.getTime();
            createPlan(level.getId(), plan.getExercise().getId(), count);
        }
    }

    public Level createLevel(String name) {
        // Custom levels are tied to training 0, which getTrainings leaves out; findFirst gives
        // null if that training is missing.
        Training freeTraining = realm.where(Training.class).equalTo("id", 0).findFirst();

        realm.beginTransaction();
        Level l = realm.createObject(Level.class, Level.getNextKey(realm));
        l.setCustomName(name);
        l.setTraining(freeTraining);
        realm.commitTransaction();

        return l;
    }

    public Level getLevelById(int id) {
        return realm.where(Level.class).equalTo("id", id).findFirst();
    }

    /**
     * Only active histories with an end date count, so levels reset through archiveLevel report 0
     * until new sessions are recorded.
     */
    public int getDaysCountByHistory(int levelId) {
        Number max = realm.where(History.class)
                .equalTo("level.id", levelId)
                .equalTo("active", 1)
                .isNotNull("endDate")
                .max("day");

        return max == null ? 0 : max.intValue();
    }

    /**
     * The plan list is filled from the current unarchived plans of that day before the
     * transaction, so later edits to the level's plans do not change this history's plan
     * references. The end date is set to now, which makes the history count as completed in every
     * query that filters on endDate.
     */
    public History createHistory(int levelId, int day, Date startDate, int round) {
        RealmList<Plan> plans = new RealmList<>();
        plans.addAll(getPlansByLevelAndDay(levelId, day));

        realm.beginTransaction();
        History history = realm.createObject(History.class, History.getNextKey(realm));
        history.setStartDate(startDate);
        history.setEndDate(new Date());
        history.setDay(day);
        history.setLevel(getLevelById(levelId));
        history.setPlans(plans);
        history.setRound(round);

        realm.commitTransaction();
        return history;
    }

    /**
     * The balance is read before the transaction and written from that value plus cnt; a negative
     * cnt lowers it.
     */
    public void addBalance(int cnt) {
        int balance = getUser().getBalance();
        realm.beginTransaction();
        getUser().setBalance(balance + cnt);
        realm.commitTransaction();
    }

    /**
     * An unknown sku leaves cnt at 0, so the balance is unchanged, but the empty write still
     * commits. For "2500points" the balance rises by 2500 and the new total is returned.
     */
    public int addBalanceBySku(String sku) {
        int cnt = 0;
        cnt = sku.equals("1000points") ? 1000 : cnt;
        cnt = sku.equals("2500points") ? 2500 : cnt;
        cnt = sku.equals("5000points") ? 5000 : cnt;
        cnt = sku.equals("10000points") ? 10000 : cnt;
        cnt = sku.equals("20000points") ? 20000 : cnt;

        int balance = getUser().getBalance();
        realm.beginTransaction();
        getUser().setBalance(balance + cnt);
        realm.commitTransaction();

        return getUser().getBalance();
    }

    /**
     * Rank points and spendable balance both rise by the same amount, so every achievement or
     * bonus credited here also adds to the balance.
     */
    public void addPoints(int cnt) {
        int points = getUser().getPoints();
        int balance = getUser().getBalance();
        realm.beginTransaction();
        getUser().setPoints(points + cnt);
        getUser().setBalance(balance + cnt);
        realm.commitTransaction();
    }

    public History getHistoryById(int id) {
        return realm.where(History.class).equalTo("id", id).findFirst();
    }

    public RealmResults<History> getHistoryByPeriod(Date from, Date to) {
        return realm.where(History.class).isNotNull("endDate").between("startDate", from, to).findAll();
    }

    /**
     * Builds the bounds of the month containing date: first day at 00:00:00 to last day at
     * 23:59:59, keeping the milliseconds of the given date. One string is returned per completed
     * history in that range, so several sessions on one day give repeated strings.
     */
    public ArrayList<String> getMonthHistory(Date date) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(date);
        startDate.set(Calendar.DAY_OF_MONTH, startDate.getActualMinimum(Calendar.DAY_OF_MONTH));
        startDate.set(Calendar.HOUR_OF_DAY, startDate.getActualMinimum(Calendar.HOUR_OF_DAY));
        startDate.set(Calendar.MINUTE, startDate.getActualMinimum(Calendar.MINUTE));
        startDate.set(Calendar.SECOND, startDate.getActualMinimum(Calendar.SECOND));

        Date startDateFinal = startDate.getTime();

        // The Calendar now sits on the first day, so getActualMaximum returns that month's real
        // length, such as 28 or 29 for February.
        startDate.set(Calendar.DAY_OF_MONTH, startDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        startDate.set(Calendar.HOUR_OF_DAY, startDate.getActualMaximum(Calendar.HOUR_OF_DAY));
        startDate.set(Calendar.MINUTE, startDate.getActualMaximum(Calendar.MINUTE));
        startDate.set(Calendar.SECOND, startDate.getActualMaximum(Calendar.SECOND));

        Date endDateFinal = startDate.getTime();
        RealmResults<History> history = getHistoryByPeriod(startDateFinal, endDateFinal);

        ArrayList<String> dates = new ArrayList<>();
        for (History h : history) {
            Date d = h.getStartDate();
            // The deprecated Date getters give the year minus 1900, a zero-based month and the day
            // of month, unpadded; any caller matching these strings must use the same form. The
            // English locale keeps ASCII digits.
            dates.add(String.format(new Locale("en"), "%d-%d-%d", d.getYear(), d.getMonth(), d.getDate()));
        }
        return dates;
    }

    /**
     * Lists the day number of every plan in the level that uses the rest exercise 51, archived or
     * not, in result order.
     */
    public ArrayList<Integer> getRestDaysByLevel(int levelId) {
        ArrayList<Integer> restDays = new ArrayList<>();
        RealmResults<Plan> plans = realm.where(Plan.class).equalTo("level.id", levelId)
                .equalTo("exercise.id", 51).findAll();

        for (Plan p : plans) {
            restDays.add(p.getDay());
        }

        return restDays;
    }

    /**
     * Setting archive to 1 hides the plan from the day queries, and index 0 keeps it out of
     * getMaxIndexByLevel.
     */
    public void archivePlan(int planId) {
        Plan plan = getPlanById(planId);
        realm.beginTransaction();
        plan.setArchive(1);
        plan.setIndex(0);
        realm.commitTransaction();
    }

    public Plan getPlanById(int id) {
        return realm.where(Plan.class).equalTo("id", id).findFirst();
    }

    /**
     * Counts consecutive calendar days with completed sessions, ending today, using only histories
     * started after midnight 20 days ago, so at most 21 days. It returns 0 when the newest session
     * is not today. Sessions on the same day are skipped, and the loop stops at the first gap. For
     * sessions today, today, yesterday and three days ago the steps are 1, skip, 2, stop, giving
     * 2.
     */
    public int getConsecutiveDates() {
        int count = 0;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -20);

        RealmResults<History> histories = realm.where(History.class)
                .greaterThan("startDate", Utils.midnight(cal.getTime()))
                .isNotNull("endDate").findAll()
                .sort("startDate", Sort.DESCENDING);

        Date prevDate = null;

        if (histories.isEmpty()) {
            return count;
        }

        if (!Utils.midnight(histories.first().getStartDate()).equals(Utils.midnight(new Date()))) {
            return count;
        }

        for (History h : histories) {
            Date date = h.getStartDate();

            if (prevDate != null && Utils.midnight(date).equals(Utils.midnight(prevDate))) {
                continue;
            }

            // The Calendar made for the window start is reused here to compute the day after each
            // session.
            cal.setTime(date);
            cal.add(Calendar.DATE, 1);
            if (prevDate == null) {
                count += 1;
                prevDate = date;
            } else if (Utils.midnight(cal.getTime()).equals(Utils.midnight(prevDate))) {
                count += 1;
                prevDate = date;
            } else if (Utils.midnight(cal.getTime()).equals(Utils.midnight(new Date()))) {
                prevDate = date;
            } else {
                break;
            }
        }

        return count;
    }

    /**
     * Uses one stored achievement row again on every call, overwriting its points and history. Id
     * -1 is chosen for a single-plan session on a built-in level, id 0 otherwise; that row must
     * exist. A custom level always gets 10 points. A built-in level gets 20 when trainingsToday is
     * above 1, which includes the session just recorded, otherwise its training's points.
     */
    private Achievement getDailyAchievement(History history) {
        int customLevelPoints = 10;
        int id = history.getPlans().size() == 1 && history.getLevel().getCustomName() == null ? -1 : 0;
        int points = trainingsToday() > 1 ? 20 : history.getLevel().getTraining().getPoints();
        points = history.getLevel().getCustomName() != null ? customLevelPoints : points;

        Achievement achievement = realm.where(Achievement.class).equalTo("id", id).findFirst();
        realm.beginTransaction();
        achievement.setPoints(points);
        achievement.setHistory(history);
        realm.commitTransaction();

        return achievement;
    }

    /**
     * Works on the newest completed history, so it must run after createHistory has stored that
     * session. Each achievement with no history is tested by its category: 1 streak length, 2
     * number of completed sessions, 3 total minutes, 4 start hour, 5 day 21 of a level. A match
     * links it to the session, so later calls skip it, then credits its points. The daily
     * achievement is credited last, whether or not any others matched.
     */
    public void assignAchievements() {
        RealmResults<History> history = realm.where(History.class).isNotNull("endDate").findAllSorted("id", Sort.DESCENDING);
        if (history.size() > 0) {
            History h = history.get(0);

            RealmResults<Achievement> achievements = realm.where(Achievement.class).isNull("history").findAll();
            for (Achievement a : achievements) {
                if (a.getCategory().getId() == 1) {
                    int dates = getConsecutiveDates();
                    // The streak must equal the threshold exactly, so getConsecutiveDates,
                    // recomputed for each category-1 achievement, has to return 3, 7, 14 or 21 on
                    // this call.
                    if (a.getId() == 1 && dates == 3 ||
                            a.getId() == 2 && dates == 7 ||
                            a.getId() == 3 && dates == 14 ||
                            a.getId() == 4 && dates == 21) {
                        realm.beginTransaction();
                        a.setHistory(h);
                        realm.commitTransaction();

                        addPoints(a.getPoints());
                    }

                }

                if (a.getCategory().getId() == 2) {
                    // Compares the total number of completed sessions, for example exactly 10 for
                    // achievement 6.
                    if (a.getId() == 5 && history.size() == 5 ||
                            a.getId() == 6 && history.size() == 10 ||
                            a.getId() == 7 && history.size() == 20 ||
                            a.getId() == 8 && history.size() == 35 ||
                            a.getId() == 9 && history.size() == 50 ||
                            a.getId() == 10 && history.size() == 75 ||
                            a.getId() == 11 && history.size() == 100) {
                        realm.beginTransaction();
                        a.setHistory(h);
                        realm.commitTransaction();

                        addPoints(a.getPoints());
                    }
                }

                if (a.getCategory().getId() == 3) {
                    Totals t = getTotals();
                    // Thresholds are strictly greater, so 60 minutes total does not yet unlock
                    // achievement 12.
                    if (a.getId() == 12 && t.minutes > 60 ||
                            a.getId() == 13 && t.minutes > 180 ||
                            a.getId() == 14 && t.minutes > 300 ||
                            a.getId() == 15 && t.minutes > 600 ||
                            a.getId() == 16 && t.minutes > 1500) {
                        realm.beginTransaction();
                        a.setHistory(h);
                        realm.commitTransaction();

                        addPoints(a.getPoints());
                    }
                }

                if (a.getCategory().getId() == 4) {
                    Date startDate = h.getStartDate();
                    Calendar c = Calendar.getInstance();
                    c.setTime(startDate);
                    int hour = c.get(Calendar.HOUR_OF_DAY);

                    // Only sessions with more than one plan count. A start at 7:30 gives hour 7
                    // and achievement 17; hours 0 to 4 match none.
                    if (h.getPlans().size() > 1) {
                        if (a.getId() == 17 && hour >= 5 && hour < 10 ||
                                a.getId() == 18 && hour >= 10 && hour < 16 ||
                                a.getId() == 19 && hour >= 16 && hour < 20 ||
                                a.getId() == 20 && hour >= 20) {
                            realm.beginTransaction();
                            a.setHistory(h);
                            realm.commitTransaction();

                            addPoints(a.getPoints());
                        }
                    }
                }

                if (a.getCategory().getId() == 5) {
                    if (a.getId() == 21 && h.getDay() == 21 && h.getLevel().getId() == 1 ||
                            a.getId() == 22 && h.getDay() == 21 && h.getLevel().getId() == 2 ||
                            a.getId() == 23 && h.getDay() == 21 && h.getLevel().getId() == 3 ||
                            a.getId() == 24 && h.getDay() == 21 && h.getLevel().getId() == 4 ||
                            a.getId() == 25 && h.getDay() == 21 && h.getLevel().getId() == 5 ||
                            a.getId() == 26 && h.getDay() == 21 && h.getLevel().getId() == 6) {
                        realm.beginTransaction();
                        a.setHistory(h);
                        realm.commitTransaction();

                        addPoints(a.getPoints());
                    }
                }
            }

            addPoints(getDailyAchievement(h).getPoints());
        }
    }

    /**
     * Starts from the first plan of the newest completed history, which must hold at least one
     * plan. It takes the first plan with a higher id and index 1, from any level and archived or
     * not. When none exists, it returns a day-1 plan of the same level. With no completed history
     * it returns the first stored plan.
     */
    public Plan nextPlan() {
        Plan nextPlan = null;

        RealmResults<History> historyResult = realm.where(History.class).isNotNull("endDate").findAllSorted("id", Sort.DESCENDING);
        if (historyResult.size() > 0) {
            History lastHistory = historyResult.get(0);
            Plan plan = lastHistory.getPlans().first();

            nextPlan = realm.where(Plan.class).greaterThan("id", plan.getId()).equalTo("index", 1).findFirst();
            if (nextPlan == null) {
                nextPlan = realm.where(Plan.class).equalTo("day", 1).equalTo("level.id", plan.getLevel().getId()).findFirst();
            }
        } else {
            nextPlan = realm.where(Plan.class).findFirst();
        }

        return nextPlan;
    }

    public RealmResults<Plan> getPlansByLevelAndDay(int levelId, int day) {
        return realm.where(Plan.class).equalTo("day", day).equalTo("archive", 0).equalTo("level.id", levelId).findAll();
    }

    public Plan getPlanByLevelAndDayAndIndex(int levelId, int day, int index) {
        return realm.where(Plan.class).equalTo("day", day).equalTo("archive", 0).equalTo("level.id", levelId).equalTo("index", index).findFirst();
    }

    public Exercise getExerciseById(int id) {
        return realm.where(Exercise.class).equalTo("id", id).findFirst();
    }

    public RealmResults<Level> getLevelsByTraining(int id) {
        return realm.where(Level.class).equalTo("training.id", id).findAll();
    }

    /**
     * Deletes only the level's active histories; the level and its plans stay.
     */
    public void removeLevel(Level level) {
        realm.beginTransaction();
        RealmResults<History> history = realm.where(History.class)
                .equalTo("level.id", level.getId())
                .equalTo("active", 1).findAll();

        for (History h : history) {
            h.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * Marks every history of the level inactive, so getDaysCountByHistory and removeLevel stop
     * seeing them; the histories and the level are kept.
     */
    public void archiveLevel(Level level) {
        realm.beginTransaction();
        RealmResults<History> history = realm.where(History.class)
                .equalTo("level.id", level.getId())
                .findAll();

        for (History h : history) {
            h.setActive(0);
        }
        realm.commitTransaction();
    }

    /**
     * The level stays stored, but getCustomLevels no longer returns it.
     */
    public void archiveOwnLevel(int levelId) {
        Level l = getLevelById(levelId);
        realm.beginTransaction();
        l.setArchive(1);
        realm.commitTransaction();
    }

    /**
     * The first call, when no bonus date exists yet, only records the current time and returns
     * false. Later calls give DAILY_BONUS once the midnight of the current time differs from that
     * of the last bonus and the clock is past the last bonus time. The points and the new bonus
     * date are written in two separate transactions. The date is read from user but written to
     * getUser().
     */
    public boolean handleBonus(User user) {
        Date userBonus = user.getLastBonus();
        if (userBonus != null) {
            boolean midnight = Utils.midnight(Calendar.getInstance().getTime()).equals(Utils.midnight(userBonus));

            if (!midnight && System.currentTimeMillis() > userBonus.getTime()) {
                addPoints(DAILY_BONUS);
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        getUser().setLastBonus(new Date());
                    }
                });

                return true;
            }
        } else {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    getUser().setLastBonus(new Date());
                }
            });
        }

        return false;
    }

    /**
     * Builds the achievement and its history as plain objects that are not saved to the Realm and
     * credits no points; only category 0 is read from the database.
     */
    public Achievement getVideoAchievement() {
        AchievementCategory cat = realm.where(AchievementCategory.class).equalTo("id", 0).findFirst();
        History h = new History();
        Achievement achievement = new Achievement();
        achievement.setPoints(VIDEO_BONUS);
        achievement.setName("video_bonus");
        achievement.setHistory(h);
        achievement.setCategory(cat);

        return achievement;

    }

    /**
     * Days is the number of completed histories, not of distinct dates. Exercises add plans times
     * rounds per history, so sessions of 5 plans for 3 rounds and 4 plans for 2 rounds give 23.
     */
    public Totals getTotals() {
        Totals totals = new Totals();
        RealmResults<History> histories = realm.where(History.class).isNotNull("endDate").findAll();
        totals.days = histories.size();
        for (History h : histories) {
            totals.exercises += h.getPlans().size() * h.getRounds();
            totals.minutes += h.getMinutes();
        }
        return totals;
    }

    /**
     * Counts histories ending after today's midnight; the sort order does not change the size.
     */
    public int trainingsToday() {
        return realm.where(History.class)
                .greaterThan("endDate", Utils.midnight(Calendar.getInstance().getTime()))
                .findAllSorted("id", Sort.DESCENDING)
                .size();
    }

    /**
     * Leaves out training 0, the one createLevel gives to custom levels.
     */
    public RealmResults<Training> getTrainings() {
        return realm.where(Training.class).notEqualTo("id", 0).findAll();
    }

}
