/*
 * Tests play, ball physics, scoring, ranking, pausing and the frame loop, each on a canvas of its
 * own that is not made current. Private state is read and set by reflection. Positions are in
 * 1/256 px: 16896 is the wall's centre at 66 px, 33792 the right edge at 132 px and 41984 the
 * ground at 164 px.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import java.util.Date;

import javax.microedition.media.Player;

import org.junit.Test;

public class GameTest
{
	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh canvas and game.
	 */
	private GameCanvas canvas = newCanvas();
	private FormListener stage = stage(canvas);
	private BeachScene scene = stage.stageRenderer;
	private MenuScreen menu = stage.stageOverlay;
	private Ball ball = scene.ball;

	private int state()
	{
		return ((Integer) field(scene, "state")).intValue();
	}

	private int playerState(int slot)
	{
		Player player = ((Player[]) field(stage.soundPlayer, "players"))[slot];
		return player == null ? -1 : player.getState();
	}

	/** Play, the first game mode, then a key that speeds the round message away. */
	private void startGame()
	{
		press(canvas, SOFT1);
		press(canvas, SOFT1);
		press(canvas, FIRE);
		frames(canvas, 30);
		assertEquals(BeachScene.STATE_PLAYING, state());
	}

	private void throwBall(int x, int y, int velocityX, int velocityY)
	{
		// The velocities go straight into the ball's fields; the next update adds gravity before
		// it moves the ball.
		ball.setPosition(x, y);
		set(ball, "velocityX", new Integer(velocityX));
		set(ball, "velocityY", new Integer(velocityY));
	}

	@Test
	public void playChoosesAModeAndShowsTheRoundBeforePlay()
	{
		press(canvas, SOFT1);
		assertEquals(13, screenOf(menu));
		assertEquals(2, rows(menu).length);
		press(canvas, SOFT1);
		assertEquals(5, stage.screen);
		assertEquals(BeachScene.STATE_INTRO, state());
		assertEquals(StringTable.strings[41] + " 1", field(scene, "message"));
		assertEquals(Player.STARTED, playerState(1));
		assertEquals(-1, playerState(0));

		frames(canvas, 30);
		assertEquals(BeachScene.STATE_INTRO, state());
		press(canvas, FIRE);
		frames(canvas, 30);
		assertEquals(BeachScene.STATE_PLAYING, state());
		frames(canvas, 1);
		assertTrue(scene.busy);
	}

	@Test
	public void thePlayerWalksWithinTheLeftHalfAndJumps()
	{
		PlayerCrab crab = scene.leftCrab;
		// Half the crab's width in 1/256 px. Walking keeps the crab's centre between this and the
		// wall's centre minus it.
		int half = crab.getWidth()<<Sprite.ONE_BITS>>1;
		canvas.keyPressed(RIGHT);
		canvas.update(50);
		for (int i=0; i<40; i++)
			crab.update(50);
		assertEquals(16896-half, crab.getPosX());
		canvas.keyReleased(RIGHT);
		canvas.keyPressed(LEFT);
		canvas.update(50);
		for (int i=0; i<40; i++)
			crab.update(50);
		assertEquals(half, crab.getPosX());
		canvas.keyReleased(LEFT);

		int ground = crab.getPosY();
		canvas.keyPressed(UP);
		canvas.update(50);
		crab.update(50);
		crab.update(50);
		// Two updates with UP held lift the crab; thirty more after release bring it back exactly
		// to the ground.
		assertTrue(crab.getPosY() < ground);
		canvas.keyReleased(UP);
		canvas.update(50);
		for (int i=0; i<30; i++)
			crab.update(50);
		assertEquals(ground, crab.getPosY());
	}

	@Test
	public void theComputerCrabFollowsTheBallOnItsHalfAndBacksOffOtherwise()
	{
		CrabAI crab = scene.rightCrab;
		int start = crab.getPosX();
		ball.setPosition(32000, 20000);
		for (int i=0; i<20; i++)
			crab.update(50);
		assertTrue(crab.getPosX() > start);

		start = crab.getPosX();
		ball.setPosition(8000, 20000);
		for (int i=0; i<20; i++)
			crab.update(50);
		assertTrue(crab.getPosX() < start);
	}

	@Test
	public void theBallFallsAndBouncesOffTheSidesTheWallAndTheCrabs()
	{
		int radius = ball.getRadius();
		// From rest one update adds GRAVITY, so y goes from 12800 to 12840.
		throwBall(8448, 12800, 0, 0);
		ball.update(50);
		assertTrue(ball.getPosY() > 12800);

		// x would become radius-400, so it is clamped to radius and the velocity turns to +500.
		throwBall(radius+100, 12800, -500, 0);
		ball.update(50);
		assertEquals(radius, ball.getPosX());
		assertTrue(((Integer) field(ball, "velocityX")).intValue() > 0);

		throwBall(33792-radius-100, 12800, 500, 0);
		ball.update(50);
		assertEquals(33792-radius, ball.getPosX());
		assertTrue(((Integer) field(ball, "velocityX")).intValue() < 0);

		// Into the wall's side from the left, and onto its top.
		throwBall(16896-radius-2000, 150<<8, 1500, -40);
		ball.update(50);
		assertTrue(ball.getPosX() < 16896);
		assertTrue(((Integer) field(ball, "velocityX")).intValue() < 0);
		throwBall(16896, 120<<8, 0, 1000);
		ball.update(50);
		assertTrue(((Integer) field(ball, "velocityY")).intValue() < 0);
		assertTrue(ball.getPosY() < 128<<8);
	}

	@Test
	public void aCrabSendsTheBallAwayHarderWhileJumping()
	{
		PlayerCrab crab = scene.leftCrab;
		// The ball starts 1000 right of the crab and overlaps its top by 200, so the hit sends it
		// up and right with power HIT.
		throwBall(crab.getPosX()+1000, crab.getPosY()-crab.getRadius()-ball.getRadius()+200, 0, 100);
		ball.update(50);
		int velocityX = ((Integer) field(ball, "velocityX")).intValue();
		int velocityY = ((Integer) field(ball, "velocityY")).intValue();
		assertTrue(velocityX > 0 && velocityY < 0);

		set(crab, "velocity", new Integer(-512));
		throwBall(crab.getPosX()+1000, crab.getPosY()-crab.getRadius()-ball.getRadius()+200, 0, 100);
		ball.update(50);
		assertTrue(((Integer) field(ball, "velocityY")).intValue() < velocityY);
	}

	@Test
	public void theBallLandingCostsALifeOnTheLeftAndScoresOnTheRight()
	{
		startGame();
		// At ten units above the ground on the right, gravity of 40 lands the ball in one frame: a
		// point, round 1, and the next round's message.
		throwBall(30000, 41984-ball.getRadius()-10, 0, 0);
		frames(canvas, 1);
		assertEquals(1, scene.score);
		assertEquals(5, scene.lives);
		assertEquals(1, scene.round);
		assertEquals(BeachScene.STATE_INTRO, state());
		assertEquals(StringTable.strings[41] + " 2", field(scene, "message"));

		press(canvas, FIRE);
		frames(canvas, 30);
		// A landing on the left costs a life, and the ball is served again from 8448.
		throwBall(4000, 41984-ball.getRadius()-10, 0, 0);
		frames(canvas, 1);
		assertEquals(1, scene.score);
		assertEquals(4, scene.lives);
		assertEquals(2, scene.round);
		assertEquals(8448, ball.getPosX());
	}

	@Test
	public void zeroLivesStillPlaysAndBelowZeroEndsTheGameWithARank()
	{
		startGame();
		scene.lives = 0;
		scene.score = 3;
		throwBall(30000, 41984-ball.getRadius()-10, 0, 0);
		frames(canvas, 1);
		assertEquals(BeachScene.STATE_INTRO, state());
		press(canvas, FIRE);
		frames(canvas, 30);

		throwBall(4000, 41984-ball.getRadius()-10, 0, 0);
		// Score 3 plus the point just won makes 4, recorded first.
		frames(canvas, 2);
		assertEquals(StringTable.strings[19], field(scene, "message"));
		assertFalse(scene.busy);
		assertEquals(4, stage.highScores[0]);
		String date = new Date().toString();
		assertEquals(date.substring(date.length()-4) + "-" + date.substring(4, 7) + "-" + date.substring(8, 10),
			stage.highScoreDates[0]);
		assertTrue(stage.highScoreDates[0].matches("\\d{4}-[A-Z][a-z]{2}-\\d{2}"));

		press(canvas, FIRE);
		frames(canvas, 30);
		assertEquals(StringTable.strings[21] + " - 1 " + StringTable.strings[22], field(scene, "message"));
		press(canvas, FIRE);
		frames(canvas, 31);
		assertEquals(BeachScene.STATE_REWARD, state());
		assertNotNull(field(scene, "animImages"));
		press(canvas, FIRE);
		frames(canvas, 1);
		assertEquals(BeachScene.STATE_PLAYING, state());
		assertEquals(5, scene.lives);
		assertEquals(0, scene.score);

		stage.setScreen(0);
		menu.showScreen(5);
		assertEquals("1. " + stage.highScoreDates[0] + " 4", rows(menu)[2]);
	}

	@Test
	public void rankingPutsTiesBelowAndDropsTheLastOfAFullTable()
	{
		// The screen and the state STATE_GOT_SCORE are set directly, so one update ranks the score
		// without any play.
		stage.screen = 5;
		for (int i=0; i<10; i++) {
			stage.highScores[i] = 100-10*i;
			stage.highScoreDates[i] = "d" + i;
		}
		scene.score = 80;
		set(scene, "state", new Integer(BeachScene.STATE_GOT_SCORE));
		scene.update(50);
		// Scores run from 100 down to 10. 80 ties index 2 and goes below it, to index 3 (rank 4);
		// d3 moves down and 10 falls off.
		assertEquals(4, ((Integer) field(scene, "rank")).intValue());
		assertEquals("d2", stage.highScoreDates[2]);
		assertEquals(80, stage.highScores[3]);
		assertEquals("d3", stage.highScoreDates[4]);
		assertEquals(20, stage.highScores[9]);

		scene.score = 20;
		set(scene, "state", new Integer(BeachScene.STATE_GOT_SCORE));
		scene.update(50);
		// 20 now ties the last entry, and going below it leaves the table, so the rank is 0 and
		// nothing changes.
		assertEquals(0, ((Integer) field(scene, "rank")).intValue());
		assertEquals(20, stage.highScores[9]);
		assertEquals("d8", stage.highScoreDates[9]);
	}

	@Test
	public void aSoftKeyInPlayOpensTheMenuWhereResumeAndNewGameWork()
	{
		startGame();
		scene.score = 2;
		frames(canvas, 1);
		press(canvas, SOFT2);
		assertEquals(0, stage.screen);
		assertEquals(Player.STARTED, playerState(0));
		press(canvas, SOFT1);
		assertEquals(6, screenOf(menu));
		press(canvas, SOFT1);
		assertEquals(5, stage.screen);
		assertEquals(2, scene.score);
		assertEquals(Player.STARTED, playerState(1));

		// A soft key leaves play, the next opens screen 6, and its second entry leads to the mode
		// screen, where a new game clears the score.
		press(canvas, SOFT1);
		press(canvas, SOFT1);
		press(canvas, DOWN);
		press(canvas, SOFT1);
		assertEquals(13, screenOf(menu));
		press(canvas, SOFT1);
		assertEquals(5, stage.screen);
		assertEquals(0, scene.score);
	}

	@Test
	public void hidingPausesTheGameAndStopsTheSoundWhichResumesOnShow()
	{
		startGame();
		assertEquals(Player.STARTED, playerState(1));
		// Hiding during play drops to menu 0 and stops the game music without starting the menu's;
		// showing replays it.
		canvas.hideNotify();
		assertEquals(0, stage.screen);
		assertTrue(playerState(1) != Player.STARTED);
		assertEquals(-1, playerState(0));
		canvas.showNotify();
		assertEquals(Player.STARTED, playerState(1));
	}

	@Test
	public void theDrawEngineRunsTheFrames() throws Exception
	{
		// The engine drives the canvas built last, this test's; up to 100 waits of 50 ms let a
		// frame create the bird.
		Engines.getDrawEngine().start();
		for (int i=0; i<100 && field(scene, "bird") == null; i++)
			Thread.sleep(50);
		stopFrames();
		assertNotNull(field(scene, "bird"));
	}
}
