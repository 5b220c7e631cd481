/*
 * Stand-in for the game's native engine libraries (gnustl_shared, openal, hge, MyGUIEngine,
 * appWindow), which can't be had here. The game screens only load them: they are empty.
 */
