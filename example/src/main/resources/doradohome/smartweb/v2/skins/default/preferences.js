// Preferences of the skin "default", loaded by every view page through /dorado/smartweb2.loadFile.d.
var __SKIN_NAME = "default";
