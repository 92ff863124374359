package de.nornelin.menu;

/**
 * Marks the page that shows the game board; implementations are JavaViews.
 */
public interface IGamePage {
}
