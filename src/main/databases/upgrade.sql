INSERT INTO "nre_stations" (crs, name) VALUES('HPD','Harpenden');
INSERT INTO "nre_stations" (crs, name) VALUES('SAC','St Albans City');
INSERT INTO "nre_stations" (crs, name) VALUES('SVG','Stevenage');
INSERT INTO "car_park" VALUES(1,'80011','Harpenden','Example Parking','HPD',1,'07700900011',1,'01632960011',1,'https://parking.example/','https://parking.example/80011',0,NULL,500,20);
INSERT INTO "car_park" VALUES(2,'80012','St Albans City','Example Parking','SAC',1,'07700900012',1,'01632960012',1,'https://parking.example/','https://parking.example/80012',0,NULL,1000,40);
INSERT INTO "car_park" VALUES(3,'80013','Stevenage','Example Parking','SVG',0,NULL,1,'01632960013',1,'https://parking.example/','https://parking.example/80013',0,NULL,300,12);
