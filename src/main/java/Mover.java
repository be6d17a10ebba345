/**
 * Moves a rectangle along a scripted path, one movement step per call to advance. The path is a
 * table of {direction, tick count} rows. While playing is true, each call moves the rectangle by
 * speed in the current direction. Every frameLength calls count one tick, and when a row's ticks
 * are used up, the next row begins. After the last row, the direction is set to still and finished
 * is raised. reset() rewinds the counters so the same path can play again.
 */
public class Mover {
	public static final byte MODE_STILL = 0;
	public static final byte MODE_UP = 1;
	public static final byte MODE_DOWN = 2;
	public static final byte MODE_LEFT = 3;
	public static final byte MODE_RIGHT = 4;
	public static final byte MODE_LIMIT = 17;

	public int direction;
	public int positionX;
	public int positionY;
	public int width;
	public int height;
	public int speed;
	public int frameLength;
	public short frameIndex;
	public short frameTick;
	public short stepCount;
	public boolean playing;
	public boolean finished;
	Game game;

	public Mover(int positionX, int positionY, int moveSpeed, int width, int height,
			int direction, boolean playing, int frameLength, Game game) {
		this.direction = direction;
		this.positionX = positionX;
		this.positionY = positionY;
		this.width = width;
		this.height = height;
		this.speed = moveSpeed;
		this.game = game;
		this.playing = playing;
		this.frameLength = frameLength;
		frameTick = 0;
		frameIndex = 0;
		stepCount = 0;
		finished = false;
	}

	public void reset() {
		frameTick = 0;
		frameIndex = 0;
		stepCount = 0;
		finished = false;
	}

	public void setDirection(int newDirectionMode) {
		direction = newDirectionMode;
	}

	public void setSpeed(int newSpeed) {
		speed = newSpeed;
	}

	public boolean isDirection(byte queryDirection) {
		return direction == queryDirection;
	}

	public void setPlaying(boolean isPlaying) {
		playing = isPlaying;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void idle() {
	}

	public boolean isFinished() {
		return finished;
	}

	// path rows are {direction, tick count}
	public void advance(short[][] path) {
		// For example, path {{MODE_RIGHT, 2}} with frameLength 3 and speed 2 moves x by 2 on six
		// calls. Ticks are counted on calls 3 and 6, and the seventh call finishes, a total of 12.
		// Once finished, later calls keep returning here until reset() is called.
		if (!playing || path == null) {
			return;
		}
		if (frameIndex >= path.length - 1 && frameTick >= path[frameIndex][1]) {
			setDirection(MODE_STILL);
			finished = true;
			return;
		}
		if (frameTick == 0 && frameIndex == 0) {
			setDirection(path[frameIndex][0]);
		}
		if (frameTick >= path[frameIndex][1]) {
			frameTick = 0;
			frameIndex++;
			setDirection(path[frameIndex][0]);
		}
		stepCount++;
		switch (direction) {
		// MODE_UP and MODE_DOWN change positionY, while MODE_LEFT and MODE_RIGHT change positionX.
		// Any other direction, MODE_STILL included, leaves the position unchanged and, because
		// ticks are only counted inside these cases, also stops the path from advancing.
		case MODE_UP:
			positionY -= speed;
			if (stepCount >= frameLength) {
				frameTick++;
				stepCount = 0;
			}
			break;
		case MODE_DOWN:
			positionY += speed;
			if (stepCount >= frameLength) {
				frameTick++;
				stepCount = 0;
			}
			break;
		case MODE_LEFT:
			positionX -= speed;
			if (stepCount >= frameLength) {
				frameTick++;
				stepCount = 0;
			}
			break;
		case MODE_RIGHT:
			positionX += speed;
			if (stepCount >= frameLength) {
				frameTick++;
				stepCount = 0;
			}
			break;
		}
	}
}
