-- Panel configuration schema read by DBConfigRetrieval: each panel points at the path of its legends file.
CREATE TABLE IF NOT EXISTS Path (Path_ID INT PRIMARY KEY, Path_FilePath VARCHAR(260) NOT NULL);
CREATE TABLE IF NOT EXISTS Panel (Panel_PanelID INT PRIMARY KEY, Panel_Path INT NOT NULL REFERENCES Path (Path_ID));
