-- beelearn.db, shipped zipped as res/raw/beelearn_db (BeelearnDatabase.copyDataBase; version 3).
-- Table as ORMLite makes it for com.draledex.dto.BeeVideoDTO. Rules the app applies to it:
-- ids below 1000 (paging starts below index_beelearn, default 1000), more than one page
-- (MAX_NUM_VIDEOS = 10) for Music (category_choosed default) and for level 1 (int_level_choosed
-- default), levels 1-3, and lengths in each bucket of the Level filter (<=180, 181-300, 301-600, >=600 s).
-- Imported videos take the next id (the column is AUTOINCREMENT).
PRAGMA user_version = 3;
CREATE TABLE `BeeVideoDTO` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `youtube` VARCHAR, `title` VARCHAR,
  `level` INTEGER, `length` INTEGER, `categoryName` VARCHAR, `view_count` VARCHAR);
INSERT INTO `BeeVideoDTO` (`id`, `youtube`, `title`, `level`, `length`, `categoryName`, `view_count`) VALUES
(1, 'dlx-mus-001', 'English through music: Morning Light', 1, 150, 'Music', '120345'),
(2, 'dlx-mus-002', 'English through music: Rainy Day Song', 1, 170, 'Music', '98200'),
(3, 'dlx-mus-003', 'English through music: The Road Home', 2, 240, 'Music', '75110'),
(4, 'dlx-mus-004', 'English through music: Dancing in the Kitchen', 1, 200, 'Music', '66500'),
(5, 'dlx-mus-005', 'English through music: Summer Friends', 2, 280, 'Music', '54300'),
(6, 'dlx-mus-006', 'English through music: City Lights', 2, 320, 'Music', '43900'),
(7, 'dlx-mus-007', 'English through music: Letters to You', 3, 410, 'Music', '39870'),
(8, 'dlx-mus-008', 'English through music: Ocean Blue', 1, 175, 'Music', '88120'),
(9, 'dlx-mus-009', 'English through music: Autumn Leaves Fall', 2, 260, 'Music', '51200'),
(10, 'dlx-mus-010', 'English through music: Hello Again', 1, 130, 'Music', '102300'),
(11, 'dlx-mus-011', 'English through music: The Long Night', 3, 650, 'Music', '23400'),
(12, 'dlx-mus-012', 'English through music: Sing Along ABC', 1, 120, 'Music', '134500'),
(13, 'dlx-trv-001', 'Travel English: At the airport', 1, 290, 'Travel', '45600'),
(14, 'dlx-trv-002', 'Travel English: Checking into a hotel', 2, 350, 'Travel', '32100'),
(15, 'dlx-trv-003', 'Travel English: Asking for directions', 1, 190, 'Travel', '38800'),
(16, 'dlx-trv-004', 'Travel English: Ordering at a cafe', 1, 160, 'Travel', '41200'),
(17, 'dlx-trv-005', 'Travel English: Buying a train ticket', 2, 520, 'Travel', '27700'),
(18, 'dlx-new-001', 'English news: A new park opens in town', 2, 230, 'News', '19900'),
(19, 'dlx-new-002', 'English news: Weather for the weekend', 1, 140, 'News', '25600'),
(20, 'dlx-new-003', 'English news: Students build a robot', 3, 480, 'News', '17300'),
(21, 'dlx-new-004', 'English news: The history of tea', 3, 780, 'News', '12100'),
(22, 'dlx-kid-001', 'English for kids: Colors and shapes', 1, 110, 'Kids', '156000'),
(23, 'dlx-kid-002', 'English for kids: Animals on the farm', 1, 200, 'Kids', '143000'),
(24, 'dlx-kid-003', 'English for kids: My family', 1, 150, 'Kids', '121000'),
(25, 'dlx-kid-004', 'English for kids: Bedtime story, The little bear', 2, 640, 'Kids', '98000');
