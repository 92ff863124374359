/*
 * Holds one game board on a page. Any view other than the modal dialog becomes the board, and
 * modal dialogs are forwarded into the board. Each frame refreshes the board's buttons and
 * repaints some dialogs when the life-timer text changes.
 */
package de.nornelin.menu;

import de.nornelin.game.GeckoBoard;
import de.nornelin.gen.JavaView;

public class GamePage extends BackgroundView implements IGamePage
{
	GeckoBoard board;
	int formerPage;
	String oldTime;

	public GamePage(String name, int page)
	{
		super(name, page);
	}

	public boolean isGamePage()
	{
		return true;
	}

	@Override
	public void addView(JavaView v)
	{
		// The modal dialog goes into the board rather than the page; with no board yet, it is
		// dropped.
		if (v == MenuMaster.modalDialog)
		{	
			if (board != null)
				board.addView(v);
		}
		else
		{
			if (board != null)
				board.removeView(board);
			board = (GeckoBoard) v;
			super.addView(v);
			layout();
		}
	}

	public void start(int formerPage)
	{	
		super.start(formerPage);
		this.formerPage = formerPage;
		if (board != null)
		{
			board.start();
			board.updateButtons();
		}
	}

	public void back()
	{
		if (MenuMaster.modalDialog != null)
		{	
			DialogView.closeDialog();
		}
		else
		{
			DialogView.openDialog(22);
		}
	}

	public void rundo()
	{
		super.rundo();
		// Assumes addView has already set the board.
		board.updateButtons();
		IDialog dia = MenuMaster.modalDialog;
		if (dia != null && (dia.getId() == 5 || dia.getId() == 7))
		{
			GeckoConfig config = (GeckoConfig) Factory.getMConfig();
			String next = config.getTimeToNextLife();
			// Repaints only when the text changes, so the dialog is not redrawn every frame.
			if (next.equals(oldTime) == false)
			{
				((DialogView)dia).repaint();
				oldTime = next;
			}
		}
	}
	
	public GeckoBoard getBoard() {
		return board;
	}
}
