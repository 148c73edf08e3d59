/*
 * Declares a long list of int codes on a subclass of DownloadEvents, so callers can reach them,
 * together with whatever the parent declares, through one class name. Every constant here is
 * public static final with a literal initializer. That makes each one a compile-time constant that
 * javac copies into every class that reads it. The class has no methods and no instance fields of
 * its own, so nothing needs to be called or initialized before the values are used.
 */
package com.welvavan.module;

import com.welvavan.framework.DownloadEvents;

/**
 * Extending DownloadEvents lets code write StatusCodes.NAME for constants from either class. A
 * field declared here with the same name as one in the parent hides it instead of causing a
 * compile error, so a new name should be checked against the parent.
 */
public class StatusCodes extends DownloadEvents{
	/**
	 * Each name ends with its own value, so changing a value also means renaming the constant and
	 * its uses. Because the value is inlined at compile time, classes built against the old value
	 * keep it until they are recompiled.
	 */
	public static final int CODE_523 = 523;
	public static final int CODE_575 = 575;
	public static final int CODE_622 = 622;
	public static final int CODE_672 = 672;
	public static final int CODE_1046 = 1046;
	public static final int CODE_4097 = 4097;
	public static final int CODE_4634 = 4634;
	public static final int CODE_16896 = 16896;
	
	public static final int CODE_524 = 524;
	public static final int CODE_577 = 577;
	public static final int CODE_624 = 624;
	public static final int CODE_673 = 673;
	public static final int CODE_1047 = 1047;
	public static final int CODE_4098 = 4098;
	public static final int CODE_4635 = 4635;
	public static final int CODE_16897 = 16897;
	
	public static final int CODE_525 = 525;
	public static final int CODE_578 = 578;
	/**
	 * Rows are not in numeric order, for example CODE_9985 sits between CODE_578 and CODE_674
	 * here. Where a constant is declared says nothing about its value, and code should not assume
	 * that neighbouring declarations form a range.
	 */
	public static final int CODE_9985 = 9985;
	public static final int CODE_674 = 674;
	public static final int CODE_1280 = 1280;
	public static final int CODE_4099 = 4099;
	public static final int CODE_4636 = 4636;
	public static final int CODE_16898 = 16898;
	
	public static final int CODE_526 = 526;
	public static final int CODE_580 = 580;
	public static final int CODE_9745 = 9745;
	public static final int CODE_675 = 675;
	public static final int CODE_1281 = 1281;
	public static final int CODE_4100 = 4100;
	public static final int CODE_4637 = 4637;
	public static final int CODE_16899 = 16899;
	
	public static final int CODE_528 = 528;
	public static final int CODE_581 = 581;
	public static final int CODE_9746 = 9746;
	public static final int CODE_10801 = 10801;
	public static final int CODE_1284 = 1284;
	public static final int CODE_4101 = 4101;
	public static final int CODE_4638 = 4638;
	public static final int CODE_16900 = 16900;
	
	public static final int CODE_529 = 529;
	public static final int CODE_582 = 582;
	public static final int CODE_9747 = 9747;
	public static final int CODE_676 = 676;
	public static final int CODE_1285 = 1285;
	public static final int CODE_4102 = 4102;
	public static final int CODE_4639 = 4639;
	public static final int CODE_16901 = 16901;
	
	public static final int CODE_530 = 530;
	public static final int CODE_583 = 583;
	public static final int CODE_9748 = 9748;
	public static final int CODE_677 = 677;
	public static final int CODE_1286 = 1286;
	public static final int CODE_4103 = 4103;
	public static final int CODE_4641 = 4641;
	/**
	 * The last column jumps from 16901 in the row above to 20736 here, so no constant in this
	 * class takes the values between them; any range test built on these codes has to allow for
	 * such gaps.
	 */
	public static final int CODE_20736 = 20736;
	
	public static final int CODE_531 = 531;
	public static final int CODE_584 = 584;
	public static final int CODE_9749 = 9749;
	public static final int CODE_678 = 678;
	public static final int CODE_1287 = 1287;
	public static final int CODE_4104 = 4104;
	public static final int CODE_4642 = 4642;
	public static final int CODE_20737 = 20737;
	
	public static final int CODE_532 = 532;
	public static final int CODE_585 = 585;
	public static final int CODE_9750 = 9750;
	public static final int CODE_679 = 679;
	public static final int CODE_1288 = 1288;
	public static final int CODE_4105 = 4105;
	public static final int CODE_4643 = 4643;
	public static final int CODE_20738 = 20738;
	
	public static final int CODE_533 = 533;
	public static final int CODE_586 = 586;
	public static final int CODE_9751 = 9751;
	public static final int CODE_680 = 680;
	public static final int CODE_1289 = 1289;
	public static final int CODE_4106 = 4106;
	public static final int CODE_4644 = 4644;
	public static final int CODE_20739 = 20739;
	
	public static final int CODE_534 = 534;
	public static final int CODE_587 = 587;
	public static final int CODE_9752 = 9752;
	public static final int CODE_681 = 681;
	public static final int CODE_1290 = 1290;
	public static final int CODE_4107 = 4107;
	public static final int CODE_4645 = 4645;
	public static final int CODE_20740 = 20740;
	
	public static final int CODE_535 = 535;
	public static final int CODE_588 = 588;
	public static final int CODE_9753 = 9753;
	public static final int CODE_682 = 682;
	public static final int CODE_1291 = 1291;
	public static final int CODE_4108 = 4108;
	public static final int CODE_4646 = 4646;
	public static final int CODE_20741 = 20741;
	
	public static final int CODE_536 = 536;
	public static final int CODE_589 = 589;
	public static final int CODE_625 = 625;
	public static final int CODE_683 = 683;
	/**
	 * CODE_1292_A and CODE_1292_B further down both equal 1292, so comparisons cannot tell them
	 * apart. A switch cannot list both as case labels, because duplicate case values do not
	 * compile. Any value-to-name lookup would also find two names for one int.
	 */
	public static final int CODE_1292_A = 1292;
	public static final int CODE_4109 = 4109;
	public static final int CODE_4647 = 4647;
	public static final int CODE_20742 = 20742;
	
	public static final int CODE_537 = 537;
	public static final int CODE_590 = 590;
	public static final int CODE_626 = 626;
	public static final int CODE_684 = 684;
	public static final int CODE_1293 = 1293;
	/**
	 * The sixth column moves from 4109 straight to 4353 here; the blank-line rows are only visual,
	 * and javac treats every declaration on its own, so adding a value in any row changes nothing
	 * else.
	 */
	public static final int CODE_4353 = 4353;
	public static final int CODE_4648 = 4648;
	public static final int CODE_20743 = 20743;
	
	public static final int CODE_538 = 538;
	public static final int CODE_591 = 591;
	public static final int CODE_627 = 627;
	public static final int CODE_685 = 685;
	public static final int CODE_1536 = 1536;
	public static final int CODE_4354 = 4354;
	public static final int CODE_4649 = 4649;
	public static final int CODE_20744 = 20744;
	
	public static final int CODE_539 = 539;
	public static final int CODE_593 = 593;
	public static final int CODE_628 = 628;
	public static final int CODE_768 = 768;
	public static final int CODE_1537 = 1537;
	public static final int CODE_4355 = 4355;
	public static final int CODE_4656 = 4656;
	public static final int CODE_20745 = 20745;
	
	public static final int CODE_540 = 540;
	public static final int CODE_594 = 594;
	public static final int CODE_629 = 629;
	public static final int CODE_769 = 769;
	public static final int CODE_1538 = 1538;
	public static final int CODE_4356 = 4356;
	public static final int CODE_4658 = 4658;
	public static final int CODE_20746 = 20746;
	
	public static final int CODE_541 = 541;
	public static final int CODE_595 = 595;
	public static final int CODE_630 = 630;
	public static final int CODE_770 = 770;
	public static final int CODE_1539 = 1539;
	public static final int CODE_4357 = 4357;
	public static final int CODE_4659 = 4659;
	public static final int CODE_20747 = 20747;
	
	public static final int CODE_542 = 542;
	public static final int CODE_596 = 596;
	public static final int CODE_631 = 631;
	public static final int CODE_771 = 771;
	public static final int CODE_1540 = 1540;
	public static final int CODE_4358 = 4358;
	public static final int CODE_4660 = 4660;
	/**
	 * After 20747 the last column resumes at 20780, so no constant in this class has a value from
	 * 20748 through 20779.
	 */
	public static final int CODE_20780 = 20780;
	
	public static final int CODE_543 = 543;
	public static final int CODE_597 = 597;
	public static final int CODE_632 = 632;
	public static final int CODE_772 = 772;
	public static final int CODE_1541 = 1541;
	public static final int CODE_4359 = 4359;
	public static final int CODE_4661 = 4661;
	public static final int CODE_20781 = 20781;
	
	public static final int CODE_544 = 544;
	public static final int CODE_598 = 598;
	public static final int CODE_633 = 633;
	public static final int CODE_773 = 773;
	public static final int CODE_1542 = 1542;
	public static final int CODE_4360 = 4360;
	public static final int CODE_4662 = 4662;
	public static final int CODE_20782 = 20782;
	
	public static final int CODE_545 = 545;
	public static final int CODE_599 = 599;
	public static final int CODE_634 = 634;
	public static final int CODE_774 = 774;
	public static final int CODE_1543 = 1543;
	public static final int CODE_4361 = 4361;
	public static final int CODE_4663 = 4663;
	public static final int CODE_20783 = 20783;
	
	public static final int CODE_546 = 546;
	public static final int CODE_600 = 600;
	public static final int CODE_635 = 635;
	public static final int CODE_775 = 775;
	public static final int CODE_1544 = 1544;
	public static final int CODE_4362 = 4362;
	public static final int CODE_4664 = 4664;
	public static final int CODE_20784 = 20784;
	
	public static final int CODE_547 = 547;
	public static final int CODE_601 = 601;
	public static final int CODE_636 = 636;
	public static final int CODE_776 = 776;
	public static final int CODE_1545 = 1545;
	public static final int CODE_4363 = 4363;
	public static final int CODE_4665 = 4665;
	public static final int CODE_20785 = 20785;
	
	public static final int CODE_548 = 548;
	public static final int CODE_9617 = 9617;
	public static final int CODE_637 = 637;
	public static final int CODE_779 = 779;
	public static final int CODE_1546 = 1546;
	public static final int CODE_4364 = 4364;
	public static final int CODE_4666 = 4666;
	public static final int CODE_20786 = 20786;
	
	public static final int CODE_549 = 549;
	public static final int CODE_9618 = 9618;
	public static final int CODE_640 = 640;
	public static final int CODE_780 = 780;
	public static final int CODE_1547 = 1547;
	public static final int CODE_4365 = 4365;
	public static final int CODE_4667 = 4667;
	public static final int CODE_20787 = 20787;
	
	public static final int CODE_550 = 550;
	public static final int CODE_9619 = 9619;
	public static final int CODE_641 = 641;
	public static final int CODE_781 = 781;
	public static final int CODE_1548 = 1548;
	public static final int CODE_4366 = 4366;
	public static final int CODE_4668 = 4668;
	public static final int CODE_20788 = 20788;
	
	public static final int CODE_551 = 551;
	public static final int CODE_9620 = 9620;
	public static final int CODE_642 = 642;
	public static final int CODE_782 = 782;
	public static final int CODE_1549 = 1549;
	/**
	 * The sixth column jumps again, from 4366 to 4609, and climbs from here to 4633 in the final
	 * row.
	 */
	public static final int CODE_4609 = 4609;
	public static final int CODE_4669 = 4669;
	public static final int CODE_20789 = 20789;
	
	public static final int CODE_552 = 552;
	public static final int CODE_9621 = 9621;
	public static final int CODE_644 = 644;
	public static final int CODE_783 = 783;
	public static final int CODE_1550 = 1550;
	public static final int CODE_4610 = 4610;
	/**
	 * From this row the seventh column holds 12856-series values instead of the 46xx series, and
	 * the 20xxx column ends with CODE_20791 in the next row.
	 */
	public static final int CODE_12856 = 12856;
	public static final int CODE_20790 = 20790;
	
	public static final int CODE_553 = 553;
	public static final int CODE_602 = 602;
	public static final int CODE_645 = 645;
	public static final int CODE_785 = 785;
	public static final int CODE_1551 = 1551;
	public static final int CODE_4611 = 4611;
	public static final int CODE_12857 = 12857;
	public static final int CODE_20791 = 20791;
	
	/**
	 * Rows from here hold seven constants instead of eight; the grouping is only layout and has no
	 * effect on the values.
	 */
	public static final int CODE_556 = 556;
	public static final int CODE_603 = 603;
	public static final int CODE_646 = 646;
	public static final int CODE_786 = 786;
	public static final int CODE_1552 = 1552;
	public static final int CODE_4612 = 4612;
	public static final int CODE_12864 = 12864;
	
	public static final int CODE_557 = 557;
	public static final int CODE_604 = 604;
	public static final int CODE_648 = 648;
	public static final int CODE_787 = 787;
	public static final int CODE_1792 = 1792;
	public static final int CODE_4613 = 4613;
	public static final int CODE_12865 = 12865;
	
	public static final int CODE_558 = 558;
	public static final int CODE_605 = 605;
	public static final int CODE_649 = 649;
	/**
	 * The fourth column moves from 787 to 1024 here and then counts up one by one; the next four
	 * rows are the only place the first column leaves the 5xx values.
	 */
	public static final int CODE_1024 = 1024;
	public static final int CODE_1794 = 1794;
	public static final int CODE_4614 = 4614;
	public static final int CODE_12866 = 12866;
	
	public static final int CODE_559 = 559;
	public static final int CODE_606 = 606;
	public static final int CODE_656 = 656;
	public static final int CODE_1025 = 1025;
	public static final int CODE_1795 = 1795;
	public static final int CODE_4615 = 4615;
	public static final int CODE_12867 = 12867;
	
	public static final int CODE_561 = 561;
	public static final int CODE_607 = 607;
	public static final int CODE_657 = 657;
	public static final int CODE_1026 = 1026;
	public static final int CODE_1796 = 1796;
	public static final int CODE_4616 = 4616;
	public static final int CODE_12868 = 12868;
	
	public static final int CODE_562 = 562;
	public static final int CODE_9713 = 9713;
	public static final int CODE_658 = 658;
	public static final int CODE_1027 = 1027;
	public static final int CODE_1797 = 1797;
	public static final int CODE_4617 = 4617;
	public static final int CODE_12869 = 12869;
	
	public static final int CODE_563 = 563;
	public static final int CODE_9714 = 9714;
	public static final int CODE_10529 = 10529;
	public static final int CODE_1028 = 1028;
	public static final int CODE_1799 = 1799;
	public static final int CODE_4618 = 4618;
	public static final int CODE_12870 = 12870;
	
	public static final int CODE_564 = 564;
	public static final int CODE_9716 = 9716;
	public static final int CODE_659 = 659;
	public static final int CODE_1029 = 1029;
	public static final int CODE_1801 = 1801;
	public static final int CODE_4619 = 4619;
	public static final int CODE_12871 = 12871;
	
	/**
	 * The first column steps through 1132, 1148, 1164 and 1180, 16 apart, before returning to the
	 * 5xx values in the next row.
	 */
	public static final int CODE_1132 = 1132;
	public static final int CODE_608 = 608;
	public static final int CODE_660 = 660;
	public static final int CODE_1030 = 1030;
	public static final int CODE_1808 = 1808;
	public static final int CODE_4620 = 4620;
	public static final int CODE_12872 = 12872;
	
	public static final int CODE_1148 = 1148;
	public static final int CODE_609 = 609;
	public static final int CODE_10561 = 10561;
	public static final int CODE_1031 = 1031;
	public static final int CODE_1809 = 1809;
	public static final int CODE_4621 = 4621;
	public static final int CODE_12873 = 12873;
	
	public static final int CODE_1164 = 1164;
	public static final int CODE_610 = 610;
	public static final int CODE_661 = 661;
	public static final int CODE_1032 = 1032;
	public static final int CODE_1810 = 1810;
	public static final int CODE_4622 = 4622;
	public static final int CODE_12880 = 12880;
	
	public static final int CODE_1180 = 1180;
	public static final int CODE_611 = 611;
	public static final int CODE_662 = 662;
	public static final int CODE_1033 = 1033;
	public static final int CODE_1811 = 1811;
	public static final int CODE_4623 = 4623;
	public static final int CODE_12881 = 12881;
	
	/**
	 * The first column restarts at 513 and climbs to 522, just below CODE_523 at the top, so the
	 * 5xx values are spread across both ends of the list.
	 */
	public static final int CODE_513 = 513;
	/**
	 * Same value as CODE_1292_A; a test against either name matches the same int.
	 */
	public static final int CODE_1292_B = 1292;
	public static final int CODE_612 = 612;
	public static final int CODE_663 = 663;
	public static final int CODE_1035 = 1035;
	public static final int CODE_1812 = 1812;
	public static final int CODE_4624 = 4624;
	public static final int CODE_12882 = 12882;
	
	public static final int CODE_514 = 514;
	public static final int CODE_565 = 565;
	public static final int CODE_613 = 613;
	public static final int CODE_664 = 664;
	public static final int CODE_1037 = 1037;
	public static final int CODE_1813 = 1813;
	public static final int CODE_4625 = 4625;
	public static final int CODE_12883 = 12883;
	
	public static final int CODE_515 = 515;
	public static final int CODE_566 = 566;
	public static final int CODE_614 = 614;
	public static final int CODE_665 = 665;
	public static final int CODE_1038 = 1038;
	public static final int CODE_1814 = 1814;
	public static final int CODE_4626 = 4626;
	public static final int CODE_12884 = 12884;
	
	public static final int CODE_516 = 516;
	public static final int CODE_567 = 567;
	public static final int CODE_615 = 615;
	public static final int CODE_10640 = 10640;
	public static final int CODE_1039 = 1039;
	/**
	 * The sixth column switches from the 46xx series to 2048 here and continues through 2051, then
	 * 2305 to 2307, in the last rows.
	 */
	public static final int CODE_2048 = 2048;
	public static final int CODE_4627 = 4627;
	public static final int CODE_12885 = 12885;
	
	public static final int CODE_517 = 517;
	public static final int CODE_568 = 568;
	public static final int CODE_616 = 616;
	public static final int CODE_666 = 666;
	public static final int CODE_1040 = 1040;
	public static final int CODE_2049 = 2049;
	public static final int CODE_4628 = 4628;
	public static final int CODE_12886 = 12886;
	
	public static final int CODE_518 = 518;
	public static final int CODE_569 = 569;
	public static final int CODE_617 = 617;
	public static final int CODE_667 = 667;
	public static final int CODE_1041 = 1041;
	public static final int CODE_2050 = 2050;
	public static final int CODE_4629 = 4629;
	public static final int CODE_12887 = 12887;
	
	public static final int CODE_519 = 519;
	public static final int CODE_570 = 570;
	public static final int CODE_618 = 618;
	public static final int CODE_668 = 668;
	public static final int CODE_1042 = 1042;
	public static final int CODE_2051 = 2051;
	public static final int CODE_4630 = 4630;
	public static final int CODE_12888 = 12888;
	
	public static final int CODE_520 = 520;
	public static final int CODE_571 = 571;
	public static final int CODE_619 = 619;
	public static final int CODE_669 = 669;
	public static final int CODE_1043 = 1043;
	public static final int CODE_2305 = 2305;
	public static final int CODE_4631 = 4631;
	public static final int CODE_12889 = 12889;
	
	public static final int CODE_521 = 521;
	public static final int CODE_572 = 572;
	public static final int CODE_620 = 620;
	public static final int CODE_670 = 670;
	public static final int CODE_1044 = 1044;
	public static final int CODE_2306 = 2306;
	public static final int CODE_4632 = 4632;
	public static final int CODE_12890 = 12890;
	
	public static final int CODE_522 = 522;
	public static final int CODE_573 = 573;
	public static final int CODE_621 = 621;
	public static final int CODE_671 = 671;
	public static final int CODE_1045 = 1045;
	public static final int CODE_2307 = 2307;
	public static final int CODE_4633 = 4633;
	/**
	 * The list ends here. The class declares no constructor, so javac supplies a public
	 * no-argument one that calls the no-argument constructor of DownloadEvents.
	 */
	public static final int CODE_12891 = 12891;
}
