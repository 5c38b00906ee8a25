CREATE TABLE `cities` (`CityId` INTEGER NOT NULL, `City` TEXT NOT NULL, `Latitude` REAL NOT NULL, `Longitude` REAL NOT NULL, `Population` INTEGER NOT NULL, `Timezone` TEXT NOT NULL, PRIMARY KEY(`CityId`));
INSERT INTO cities VALUES
(1,'London',51.5074,-0.1278,8900000,'Europe/London'),
(2,'Birmingham',52.4862,-1.8904,1140000,'Europe/London'),
(3,'Manchester',53.4808,-2.2426,550000,'Europe/London'),
(4,'Paris',48.8566,2.3522,2140000,'Europe/Paris'),
(5,'Lyon',45.7640,4.8357,516000,'Europe/Paris'),
(6,'Berlin',52.5200,13.4050,3650000,'Europe/Berlin'),
(7,'Hamburg',53.5511,9.9937,1850000,'Europe/Berlin'),
(8,'Munich',48.1351,11.5820,1480000,'Europe/Berlin'),
(9,'Madrid',40.4168,-3.7038,3220000,'Europe/Madrid'),
(10,'Rome',41.9028,12.4964,2870000,'Europe/Rome'),
(11,'New York',40.7128,-74.0060,8400000,'America/New_York'),
(12,'Philadelphia',39.9526,-75.1652,1580000,'America/New_York'),
(13,'Boston',42.3601,-71.0589,675000,'America/New_York'),
(14,'Chicago',41.8781,-87.6298,2700000,'America/Chicago'),
(15,'Los Angeles',34.0522,-118.2437,3900000,'America/Los_Angeles'),
(16,'San Diego',32.7157,-117.1611,1390000,'America/Los_Angeles'),
(17,'Miami',25.7617,-80.1918,440000,'America/New_York'),
(18,'Tokyo',35.6762,139.6503,13960000,'Asia/Tokyo'),
(19,'Sydney',-33.8688,151.2093,5310000,'Australia/Sydney'),
(20,'Reading',51.4543,-0.9781,174000,'Europe/London');
PRAGMA user_version=1;
