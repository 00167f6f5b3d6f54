/*
 * Robolectric tests of Repository on the seeded Realm. They cover points, balance and ranks, the
 * daily bonus, histories and their totals, level removal, streaks, achievements, custom levels and
 * plans, exercise filters and the choice of the next plan. The workout helper builds each history
 * the same way: createHistory with one round, then an end date set in its own transaction. earned
 * reads back the achievement ids of a history in the order the repository returns them. All tests
 * share one default Realm and the Repository singleton bound to it.
 */
package ru.bridelin.befit.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.bridelin.befit.models.Achievement;
import ru.bridelin.befit.models.History;
import ru.bridelin.befit.models.Level;
import ru.bridelin.befit.models.Plan;
import ru.bridelin.befit.models.Totals;
import ru.bridelin.befit.models.User;

/** On the seed data: level 1 of training 1 (100 points), day 1 with plans 1-3, day 2 a rest day (plan 4). */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
    private final Realm realm = Realm.getDefaultInstance();
    private final Repository repository = Repository.getInstance(realm);

    /** A workout of the level's day that started at the hour, daysAgo days back, and lasted the minutes. */
    private History workout(int levelId, int day, int daysAgo, int hour, int minutes) {
        Calendar c = Calendar.getInstance();
        // Going back whole days and then setting the hour keeps the date, so daysAgo 0 and hour 21
        // means today at 21:00; seconds and milliseconds stay as they are now.
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        // The fourth argument is the round count, as historyAndStatisticsSurviveARestart shows: a
        // 2-round history counts its plans twice.
        History h = repository.createHistory(levelId, day, c.getTime(), 1);
        c.add(Calendar.MINUTE, minutes);
        // The history returned is a managed Realm object, so changing its end date must happen
        // inside a write transaction.
        realm.beginTransaction();
        h.setEndDate(c.getTime());
        realm.commitTransaction();
        return h;
    }

    private List<Integer> earned(History h) {
        List<Integer> ids = new ArrayList<>();
        for (Achievement a : repository.getAchievementsByHistory(h.getId())) {
            ids.add(a.getId());
        }
        return ids;
    }

    @Test
    public void pointsBalanceAndRanks() {
        User user = repository.getUser();
        // A user with no points is rank 1, rank 2 is next, and progress is 0.
        assertEquals(1, repository.getUserRank(user).getId());
        assertEquals(2, repository.getNextRank(user).getId());
        assertEquals(0, repository.getUserProgress(user));

        repository.addPoints(150);
        repository.addBalance(10);
        assertEquals(150, user.getPoints());
        assertEquals(160, user.getBalance());
        // Progress is 50 at 150 points; at 450 points the rank is 2 and progress is 21, so
        // progress counts again from each rank.
        assertEquals(50, repository.getUserProgress(user));
        // The "1000points" sku adds 1000 and returns the new balance; an unknown sku adds nothing
        // but still returns the balance.
        assertEquals(1160, repository.addBalanceBySku("1000points"));
        assertEquals(1160, repository.addBalanceBySku("unknown"));

        repository.addPoints(300);
        assertEquals(2, repository.getUserRank(user).getId());
        assertEquals(21, repository.getUserProgress(user));
        repository.addPoints(5000);
        assertEquals(4, repository.getUserRank(user).getId());
        // At the top rank, the next rank is the same rank and progress stays at 100.
        assertEquals(4, repository.getNextRank(user).getId());
        assertEquals(100, repository.getUserProgress(user));

        Achievement video = repository.getVideoAchievement();
        assertEquals(Repository.VIDEO_BONUS, video.getPoints());
        assertEquals(0, video.getCategory().getId());
    }

    @Test
    public void dailyBonusOncePerPastDay() {
        User user = repository.getUser();
        // The first call pays nothing but leaves a last-bonus date set, and a second call on the
        // same day pays nothing either.
        assertFalse(repository.handleBonus(user));
        assertNotNull(user.getLastBonus());
        assertFalse(repository.handleBonus(user));
        assertEquals(0, user.getPoints());

        realm.beginTransaction();
        // A last bonus exactly 24 hours back makes the bonus due: DAILY_BONUS is paid once, and
        // the call moves the date so that the next call returns false.
        user.setLastBonus(new Date(System.currentTimeMillis() - 24 * 3600 * 1000));
        realm.commitTransaction();
        assertTrue(repository.handleBonus(user));
        assertEquals(Repository.DAILY_BONUS, user.getPoints());
        assertFalse(repository.handleBonus(user));

        realm.beginTransaction();
        // A last-bonus date in the future never pays.
        user.setLastBonus(new Date(System.currentTimeMillis() + 48 * 3600 * 1000));
        realm.commitTransaction();
        assertFalse(repository.handleBonus(user));
    }

    @Test
    public void historyAndStatisticsSurviveARestart() {
        // With no history at all, daysAgo is -1.
        assertEquals(-1, repository.daysAgo());
        History h = workout(1, 1, 0, 0, 25);
        // A second history on the same start date, with 2 rounds; it comes back with
        // realmGet$active equal to 1.
        h = repository.createHistory(1, 1, h.getStartDate(), 2);
        assertEquals(1, h.realmGet$active());

        // Running init again and taking a new default instance acts as a restart, so the numbers
        // below are read back through a new Repository.
        Realm.init(RuntimeEnvironment.getApplication());
        Repository restarted = Repository.getInstance(Realm.getDefaultInstance());
        assertEquals(3, restarted.getHistoryById(h.getId()).getPlans().size());
        assertEquals(2, restarted.getHistoryByPeriod(new Date(0), new Date()).size());
        Totals totals = restarted.getTotals();
        // Two histories on one date give days 2.
        assertEquals(2, totals.days);
        // Exercises are plans times rounds: 3 for the one-round history plus 3×2 for the two-round
        // one.
        assertEquals(3 + 3 * 2, totals.exercises);
        // Only a lower bound is checked, because the second history's end date isn't set by the
        // test.
        assertTrue(totals.minutes >= 25);
        assertEquals(0, restarted.daysAgo());
        assertEquals(2, restarted.trainingsToday());
        assertEquals(1, restarted.getConsecutiveDates());
        Date d = h.getStartDate();
        // Month entries use Date's getYear, getMonth and getDate, so the year is counted from 1900
        // and the month starts at 0.
        assertEquals(d.getYear() + "-" + d.getMonth() + "-" + d.getDate(), restarted.getMonthHistory(d).get(0));
        assertEquals(1, restarted.getDaysCountByHistory(1));
    }

    @Test
    public void archivedHistoriesStayWhenTheLevelIsRemoved() {
        Level level = repository.getLevelById(1);
        workout(1, 1, 1, 10, 20);
        // After archiving, the count for training 1 is 0; the new day-2 workout brings it to 2,
        // the day of that history.
        repository.archiveLevel(level);
        assertEquals(0, repository.getDaysCountByHistory(1));
        History active = workout(1, 2, 0, 10, 20);
        assertEquals(2, repository.getDaysCountByHistory(1));

        // Removing the level deletes its active history, but the archived one remains and the
        // level can still be read by id.
        repository.removeLevel(level);
        assertNull(repository.getHistoryById(active.getId()));
        assertEquals(1, repository.getHistoryByPeriod(new Date(0), new Date(Long.MAX_VALUE)).size());
        assertNotNull(repository.getLevelById(1));
    }

    @Test
    public void streakCountsConsecutiveDaysEndingToday() {
        workout(1, 1, 3, 10, 20);
        workout(1, 1, 1, 10, 20);
        // Workouts 3 days and 1 day back, with none today, give a streak of 0 because the streak
        // must end today.
        assertEquals(0, repository.getConsecutiveDates());
        workout(1, 1, 0, 1, 20);
        workout(1, 1, 0, 2, 20);
        // Two workouts today count once: today plus yesterday gives 2; filling in 2 days back
        // joins the chain to 4.
        assertEquals(2, repository.getConsecutiveDates());
        workout(1, 1, 2, 10, 20);
        assertEquals(4, repository.getConsecutiveDates());
    }

    @Test
    public void achievementsAreJudgedOnTheNewestWorkoutAndPaidOnce() {
        assertEquals(5, repository.getAchievementCategories().size());
        assertEquals(4, repository.getAchievementsByCategory(repository.getAchievementCategories().first()).size());

        // A 10-minute workout at 3:00 earns only achievement 0, worth 100 points.
        History first = workout(1, 1, 2, 3, 10);
        repository.assignAchievements();
        assertEquals(Arrays.asList(0), earned(first));
        assertEquals(100, repository.getUser().getPoints());

        // A 30-minute workout starting at 7:00 also earns achievement 17.
        History morning = workout(1, 1, 1, 7, 30);
        repository.assignAchievements();
        assertEquals(Arrays.asList(0, 17), earned(morning));

        History evening = workout(1, 1, 0, 21, 30);
        repository.assignAchievements();
        // three days in a row, more than 60 minutes in all, an evening start
        assertEquals(Arrays.asList(0, 1, 12, 20), earned(evening));
        int points = repository.getUser().getPoints();
        assertEquals(100 + 20 + 100 + 30 + 60 + 20 + 100, points);

        // A second pass gives the newest history the same ids, and the user's points grow by
        // exactly 100.
        repository.assignAchievements();
        assertEquals(Arrays.asList(0, 1, 12, 20), earned(evening));
        assertEquals(points + 100, repository.getUser().getPoints());
    }

    @Test
    public void dailyAchievementDependsOnTheWorkout() {
        History rest = workout(1, 2, 0, 3, 10);
        repository.assignAchievements();
        // A workout on rest day 2 gets only achievement -1.
        assertEquals(Arrays.asList(-1), earned(rest));

        History second = workout(1, 1, 0, 3, 10);
        repository.assignAchievements();
        // A second workout on the same day earns a daily achievement worth 20, not 100.
        assertEquals(20, repository.getAchievementsByHistory(second.getId()).first().getPoints());

        Level own = repository.createLevel("Mine");
        assertEquals(0, repository.getDaysCountByLevel(own.getId()));
        repository.createPlan(own.getId(), 1, 12);
        History custom = workout(own.getId(), 1, 0, 3, 10);
        repository.assignAchievements();
        // On a custom level the daily achievement is worth 10.
        assertEquals(10, repository.getAchievementsByHistory(custom.getId()).first().getPoints());

        workout(1, 1, 0, 3, 10);
        History fifth = workout(1, 21, 0, 3, 10);
        repository.assignAchievements();
        // five workouts, day 21 of level 1
        assertEquals(Arrays.asList(0, 5, 21), earned(fifth));
    }

    @Test
    public void customWorkouts() {
        Level older = repository.createLevel("Older");
        Level own = repository.createLevel("Mine");
        // A custom level has training id 0, and getCustomLevels lists the newest level first.
        assertEquals(0, own.getTraining().realmGet$id());
        assertEquals(Arrays.asList(own, older), new ArrayList<>(repository.getCustomLevels()));

        repository.createPlan(own.getId(), 1, 12);
        ArrayList<Plan> plans = new ArrayList<>();
        plans.add(repository.getPlanById(2));
        plans.add(repository.getPlanById(3));
        // The copies of plans 2 and 3 follow the own plan at index 1, so index 2 is the timed side
        // plank (exercise 3, 20 s) and the last plan keeps 8 repeats.
        repository.createPlans(own, plans);
        Plan timed = repository.getPlanByLevelAndDayAndIndex(own.getId(), 1, 2);
        assertEquals(3, timed.getExercise().getId());
        assertEquals(20, timed.getTime());
        assertEquals(12, repository.getPlansByLevelAndDay(own.getId(), 1).first().getRepeats());
        assertEquals(8, repository.getPlansByLevelAndDay(own.getId(), 1).last().getRepeats());
        assertEquals(1, repository.getDaysCountByLevel(own.getId()));
        assertEquals(3, repository.getMaxIndexByLevel(own.getId()));

        repository.archivePlan(timed.getId());
        // After the timed plan is archived, the day holds 2 plans, while the exercise count for
        // that day is still 3; day 2 has none.
        assertEquals(2, repository.getPlansCountByLevelAndDay(own.getId(), 1));
        assertEquals(3, repository.getExerciseCountByLevelAndDay(own.getId(), 1));
        assertEquals(0, repository.getExerciseCountByLevelAndDay(own.getId(), 2));

        repository.archiveOwnLevel(older.getId());
        assertEquals(Arrays.asList(own), new ArrayList<>(repository.getCustomLevels()));
        // Archiving a custom level removes only that level from the list; seeded level 1 still has
        // day 2 as its rest day.
        assertEquals(Arrays.asList(2), repository.getRestDaysByLevel(1));
    }

    @Test
    public void exerciseFiltersAreOrdAndLeaveOutTheRestDay() {
        assertEquals(3, repository.getExercises().size());
        // Judging by the counts, filters combine as OR: the third flag alone matches 1 exercise,
        // adding the first matches all 3, and the second alone matches none.
        assertEquals(1, repository.getExercises(0, 0, 1, 0, 0).size());
        assertEquals(3, repository.getExercises(1, 0, 1, 0, 0).size());
        assertEquals(0, repository.getExercises(0, 1, 0, 0, 0).size());
        assertEquals("side_plank", repository.getExerciseById(3).getFilename());
    }

    @Test
    public void catalogueAndNextPlan() {
        assertEquals(1, repository.getTrainings().size());
        assertEquals(1, repository.getTrainings().first().realmGet$id());
        assertEquals(1, repository.getLevels().size());
        assertEquals(1, repository.getLevelsByTraining(1).size());
        // With no history the next plan is 1; after day 1 it is plan 4, the rest day; after day 2
        // it goes back to plan 1.
        assertEquals(1, repository.nextPlan().getId());

        workout(1, 1, 1, 10, 20);
        assertEquals(4, repository.nextPlan().getId());
        workout(1, 2, 0, 10, 20);
        assertEquals(1, repository.nextPlan().getId());
    }

    @Test(expected = IllegalStateException.class)
    public void writingInsideAnOpenTransactionFails() {
        // addPoints starts its own write transaction, and Realm throws IllegalStateException when
        // a transaction is already open on that instance.
        realm.beginTransaction();
        repository.addPoints(1);
    }
}
